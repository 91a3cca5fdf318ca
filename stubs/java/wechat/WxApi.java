// Stand-in for the WeChat open SDK's API object (relocated to package wechat as WxApi): WeChat Pay as a billing service that answers "not paid" unless a test sets it to paid.
package wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import wechatapi.IWXAPI;

/**
 * WeChat is taken as installed, with pay support. {@link #sendPayRequest} answers the way WeChat
 * does: it starts the app's {@code <package>.wxapi.WXPayEntryActivity} (from the main thread) with
 * the answer in the intent (format: {@link IWXAPI}): type 5 and, by default, errCode -2 (the user
 * cancelled: not paid). After {@link #setPaidForTests(String)} with the merchant's notify URL it
 * pays: as WeChat's server would, it first posts the paid order's prepay id to that URL, then
 * answers errCode 0. Each answer carries a one-time value; {@link #takeAnswer} accepts it once.
 */
public class WxApi {

    private static final String TAG = "WxApi";

    /** The SDK version a WeChat with pay support reports. */
    public static final int SUPPORTED_SDK_VERSION = 0x22000001;

    private static volatile String paidNotifyUrl;

    /** The one-time values of answers given and not yet read. */
    private static final Set<String> pendingAnswers = Collections.synchronizedSet(new HashSet<String>());

    private final Context context;

    WxApi(Context context, String appId) {
        this.context = context;
    }

    /** For tests only: a notify URL makes every later payment succeed and be reported there; null (the default) makes it cancel. */
    public static void setPaidForTests(String notifyUrl) {
        paidNotifyUrl = notifyUrl;
    }

    /** True once for the one-time value of an answer this stand-in gave; false for any other. */
    public static boolean takeAnswer(String ticket) {
        return ticket != null && pendingAnswers.remove(ticket);
    }

    public boolean registerAppId(String appId) {
        return true;
    }

    public int getSupportedSdkVersion() {
        return SUPPORTED_SDK_VERSION;
    }

    /** Returns false (and starts nothing) for a request without a prepay id. Blocks while it notifies. */
    public boolean sendPayRequest(WxPay.PayRequest request) {
        if (request == null || request.prepayId == null || request.prepayId.isEmpty()) {
            return false;
        }
        final Intent answer = new Intent();
        answer.setClassName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXPayEntryActivity");
        answer.putExtra(IWXAPI.EXTRA_COMMAND_TYPE, 5);
        String ticket = UUID.randomUUID().toString();
        pendingAnswers.add(ticket);
        answer.putExtra(IWXAPI.EXTRA_TICKET, ticket);
        String notifyUrl = paidNotifyUrl;
        if (notifyUrl != null) {
            notifyPaid(notifyUrl, request.prepayId);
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

    private static void notifyPaid(String notifyUrl, String prepayId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><prepay_id>"
                            + prepayId + "</prepay_id></xml>").getBytes("UTF-8"));
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "notify " + notifyUrl + " answered HTTP " + code);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "notify " + notifyUrl + " failed: " + e);
        }
    }
}
