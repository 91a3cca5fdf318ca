/*
 * Applies a freshly loaded purchase-record list to the activity on the UI thread. It replaces the
 * shared records list, creates or refreshes the list adapter, dismisses the progress indicator and
 * switches between the list and the empty view.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.model.BuyRecordItem;
import com.ALLEVEX.identity.widget.BuyRecordAdapter;

import java.util.ArrayList;

class BuyRecordRefreshRunnable implements Runnable {
    final BuyRecordActivity activity;
    private final ArrayList<BuyRecordItem> loaded;

    BuyRecordRefreshRunnable(BuyRecordActivity buyRecordActivity, ArrayList<BuyRecordItem> loaded) {
        this.activity = buyRecordActivity;
        this.loaded = loaded;
    }

    public void run() {
        // Clear and addAll change the same list object the adapter was built with, so
        // notifyDataSetChanged is enough on later refreshes.
        activity.records.clear();
        activity.records.addAll(loaded);
        // The adapter is created on the first refresh only; later refreshes reuse it.
        if (activity.adapter == null) {
            activity.adapter = new BuyRecordAdapter(activity, activity.records);
            activity.listView.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }

        activity.dismissProgress();

        // An empty list hides the list and shows the empty view; rows show the list again.
        if (activity.records.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
        }
    }
}
