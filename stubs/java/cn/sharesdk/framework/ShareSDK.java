// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): start and stop of the share SDK.
package cn.sharesdk.framework;

import android.content.Context;

/** Sharing needs no set-up here (OnekeyShare uses Android's share chooser); this only records it. */
public final class ShareSDK {

    private static volatile boolean started;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        started = true;
    }

    public static void stopSDK(Context context) {
        started = false;
    }

    public static boolean isStarted() {
        return started;
    }
}
