// Stand-in for the WeChat open SDK's API object (relocated to package wechat as WxApi): WeChat Pay as a billing service that answers "not paid" unless a test sets it to paid.
package wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import wechatapi.IWXAPI;

/**
 * WeChat is taken as installed, with pay support. {@link #sendPayRequest} answers the way WeChat
 * does: it starts the app's {@code <package>.wxapi.WXPayEntryActivity} (from the main thread) with
 * the answer in the intent (format: {@link IWXAPI}): type 5 and, by default, errCode -2 (the user
 * cancelled: not paid); after {@link #setPaidForTests(boolean) setPaidForTests(true)}, errCode 0.
 * The pay request carries no notify URL, so nothing else is told.
 */
public class WxApi {

    /** The SDK version a WeChat with pay support reports. */
    public static final int SUPPORTED_SDK_VERSION = 0x22000001;

    private static volatile boolean paidForTests;

    private final Context context;

    WxApi(Context context, String appId) {
        this.context = context;
    }

    /** For tests only: true makes every later payment succeed, false (the default) cancel. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public boolean registerAppId(String appId) {
        return true;
    }

    public int getSupportedSdkVersion() {
        return SUPPORTED_SDK_VERSION;
    }

    /** Returns false (and starts nothing) for a request without a prepay id. */
    public boolean sendPayRequest(WxPay.PayRequest request) {
        if (request == null || request.prepayId == null || request.prepayId.isEmpty()) {
            return false;
        }
        final Intent answer = new Intent();
        answer.setClassName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXPayEntryActivity");
        answer.putExtra(IWXAPI.EXTRA_COMMAND_TYPE, 5);
        if (paidForTests) {
            answer.putExtra(IWXAPI.EXTRA_ERR_CODE, 0);
        } else {
            answer.putExtra(IWXAPI.EXTRA_ERR_CODE, -2);
            answer.putExtra(IWXAPI.EXTRA_ERR_STR, "用户取消");
        }
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
        return true;
    }
}
