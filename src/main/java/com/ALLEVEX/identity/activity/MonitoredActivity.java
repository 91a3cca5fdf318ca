/*
 * Serves as an activity base that forwards its create, start, stop and destroy callbacks to
 * registered listeners, each call made after the framework's super method. A listener added after
 * onCreate has run misses that event, so registration timing matters. MonitoredActivityAdapter
 * gives empty bodies so a listener can override only the events it needs.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class MonitoredActivity extends Activity {
    /**
     * Kept free of duplicates by addListener, which checks contains (equals) before adding.
     */
    private final ArrayList<LifecycleListener> listeners =
            new ArrayList<LifecycleListener>();

    public static interface LifecycleListener {
       public void onCreate2 (MonitoredActivity activity);

        public void onDestroy2(MonitoredActivity activity);

        public void onStart2(MonitoredActivity activity);

        public void onStop2(MonitoredActivity activity);
    }

    /**
     * Every method is empty, so subclasses receive no-op defaults.
     */
    public static class MonitoredActivityAdapter implements LifecycleListener {

        @Override
        public void onCreate2(MonitoredActivity activity) {
        }

        @Override
        public void onDestroy2(MonitoredActivity activity) {
        }

        @Override
        public void onStart2(MonitoredActivity activity) {
        }

        @Override
        public void onStop2(MonitoredActivity activity) {
        }
    }

    public void addListener(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The for-each loop throws ConcurrentModificationException if a callback adds or removes
        // listeners during dispatch.
        for (LifecycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners see onDestroy only after the framework teardown in super has run.
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }
}
