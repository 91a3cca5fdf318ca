// Stand-in for the WeChat open SDK's IWXAPI (relocated to package wechatapi): reads WeChat's answer from the intent that started the app's entry activity.
package wechatapi;

import android.content.Intent;

/**
 * The intent WeChat (here: wechat.WxApi) starts the app's {@code .wxapi.WXPayEntryActivity} with
 * carries {@link #EXTRA_COMMAND_TYPE} (int, 5 = pay), {@link #EXTRA_ERR_CODE} (int: 0 paid,
 * -1 failed, -2 cancelled), {@link #EXTRA_ERR_STR} (String, may be absent) and
 * {@link #EXTRA_TICKET}, the answer's one-time value.
 */
public interface IWXAPI {

    String EXTRA_COMMAND_TYPE = "wx_command_type";
    String EXTRA_ERR_CODE = "wx_err_code";
    String EXTRA_ERR_STR = "wx_err_str";
    String EXTRA_TICKET = "wx_ticket";

    /**
     * Turns an answer in {@code intent} into a {@link wechatmodel.BaseResp} and gives it to
     * {@code handler.onResp}. Returns false (and calls nothing) when the intent carries no answer
     * that wechat.WxApi gave and that was not read before.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
