// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service that answers "not paid" unless a test sets it to paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link #pay(String, boolean)} blocks like the real call and returns
 * {@code resultStatus={...};memo={...};result={...}}.
 * <ul>
 * <li>By default no money moves: it answers 6001, the user cancelled.</li>
 * <li>After {@link #setPaidForTests(boolean) setPaidForTests(true)} it pays: it calls the order's
 * {@code notify_url} (POST, form fields {@code out_trade_no}, {@code trade_status=TRADE_SUCCESS},
 * {@code total_fee} when known; the same fields are also in the query string) so the backend can
 * mark the order paid, then answers 9000. An order string without {@code out_trade_no} answers 4000.</li>
 * </ul>
 * The order string is {@code key=value} pairs joined by {@code &}; values may be quoted and
 * URL-encoded; {@code out_trade_no} may also sit in a JSON {@code biz_content}.
 */
public class PayTask {

    private static final String TAG = "PayTask";

    private static volatile boolean paidForTests;

    /** {@code activity} is where the real SDK shows its cashier page; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /** For tests only: true makes every later pay() succeed, false (the default) cancel. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (!paidForTests) {
            return result("6001", "用户取消支付", "");
        }
        Map<String, String> order = parseOrder(orderInfo);
        String outTradeNo = order.get("out_trade_no");
        if (outTradeNo == null || outTradeNo.isEmpty()) {
            return result("4000", "订单信息错误", "");
        }
        String notifyUrl = order.get("notify_url");
        if (notifyUrl != null && !notifyUrl.isEmpty()) {
            notifyPaid(notifyUrl, outTradeNo, order.get("total_fee"));
        } else {
            Log.w(TAG, "order " + outTradeNo + " has no notify_url; nobody is told it was paid");
        }
        return result("9000", "", "out_trade_no=" + outTradeNo + "&trade_status=TRADE_SUCCESS");
    }

    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + clean(memo) + "};result={" + clean(result) + "}";
    }

    /** Keeps the result parseable: no braces or semicolons inside a field. */
    private static String clean(String text) {
        return text.replace("{", "").replace("}", "").replace(";", "");
    }

    private static Map<String, String> parseOrder(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        if (orderInfo == null) {
            return order;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.contains("%")) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                    // keep it as it is
                }
            }
            order.put(pair.substring(0, eq).trim(), value);
        }
        if (!order.containsKey("out_trade_no") && order.containsKey("biz_content")) {
            try {
                JSONObject biz = new JSONObject(order.get("biz_content"));
                order.put("out_trade_no", biz.optString("out_trade_no", ""));
                if (biz.has("total_amount")) {
                    order.put("total_fee", biz.optString("total_amount"));
                }
            } catch (Exception ignored) {
                // not JSON
            }
        }
        return order;
    }

    private static void notifyPaid(String notifyUrl, String outTradeNo, String totalFee) {
        try {
            StringBuilder form = new StringBuilder()
                    .append("out_trade_no=").append(URLEncoder.encode(outTradeNo, "UTF-8"))
                    .append("&trade_status=TRADE_SUCCESS");
            if (totalFee != null) {
                form.append("&total_fee=").append(URLEncoder.encode(totalFee, "UTF-8"));
            }
            String url = notifyUrl + (notifyUrl.contains("?") ? "&" : "?") + form;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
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
