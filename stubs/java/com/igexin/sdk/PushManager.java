// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): client id, push switch, delivery to the app's intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * The push client. It has no push server behind it: the client id is made here (random, kept in
 * this install's preferences), and payloads come from {@link #sendMessage(Context, byte[])}, which
 * plays the push server. Everything is delivered to the registered {@link GTIntentService}
 * subclass on the main thread, as the real service callbacks would arrive.
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "getui_push_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> intentServiceClass;

    /** The context and class the client id was last delivered to. */
    private Context deliveredContext;
    private Class<?> deliveredClass;

    /** The live intent service instance and the context it was made for. */
    private GTIntentService liveService;
    private Context liveContext;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push client for this app and makes its client id. {@code userServiceClass} is the
     * app's own push Service; nothing here needs to start it.
     */
    public void initialize(Context context, Class<?> userServiceClass) {
        getClientid(context);
    }

    /**
     * Names the app's {@link GTIntentService} subclass. The client id (and the service pid and
     * online state) is delivered to it once per app context and class.
     */
    public synchronized void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        final Context ctx = context.getApplicationContext();
        this.intentServiceClass = intentServiceClass;
        if (deliveredContext == ctx && deliveredClass == intentServiceClass) {
            return;
        }
        deliveredContext = ctx;
        deliveredClass = intentServiceClass;
        final String clientId = getClientid(ctx);
        deliver(ctx, new Delivery() {
            @Override
            public void to(GTIntentService service) {
                service.onReceiveServicePid(ctx, Process.myPid());
                service.onReceiveClientId(ctx, clientId);
                service.onReceiveOnlineState(ctx, true);
            }
        });
    }

    /** The client id of this install; made on first use and kept in preferences. */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (this) {
            String clientId = prefs.getString(KEY_CLIENT_ID, null);
            if (clientId == null || clientId.isEmpty()) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
            }
            return clientId;
        }
    }

    /** Push is on by default and stays on. */
    public void turnOnPush(Context context) {
    }

    public boolean isPushTurnedOn(Context context) {
        return true;
    }

    /**
     * The push server's side, for tests: delivers {@code payload} as a transmitted message to the
     * registered intent service's {@code onReceiveMessageData}, on the main thread.
     *
     * @return false when no intent service is registered (nothing is delivered)
     */
    public boolean sendMessage(Context context, byte[] payload) {
        final Context ctx = context.getApplicationContext();
        synchronized (this) {
            if (intentServiceClass == null) {
                return false;
            }
        }
        final GTTransmitMessage message = new GTTransmitMessage(
                UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                getClientid(ctx), ctx.getPackageName(), payload);
        deliver(ctx, new Delivery() {
            @Override
            public void to(GTIntentService service) {
                service.onReceiveMessageData(ctx, message);
            }
        });
        return true;
    }

    private interface Delivery {
        void to(GTIntentService service);
    }

    private void deliver(final Context ctx, final Delivery delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = intentService(ctx);
                if (service != null) {
                    delivery.to(service);
                }
            }
        });
    }

    /** Makes (once per class and app context) the registered intent service. Main thread. */
    private synchronized GTIntentService intentService(Context ctx) {
        if (intentServiceClass == null) {
            return null;
        }
        if (liveService != null && liveService.getClass() == intentServiceClass
                && liveContext == ctx) {
            return liveService;
        }
        try {
            java.lang.reflect.Constructor<?> constructor = intentServiceClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object created = constructor.newInstance();
            if (!(created instanceof GTIntentService)) {
                Log.e(TAG, intentServiceClass.getName() + " is not a GTIntentService");
                return null;
            }
            GTIntentService service = (GTIntentService) created;
            service.attachForPush(ctx);
            service.onCreate();
            liveService = service;
            liveContext = ctx;
            return service;
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + intentServiceClass.getName(), e);
            return null;
        }
    }
}
