// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils): the activity WeChat sends its requests to.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Reads a WeChat request from its intent, calls the matching method, and finishes.
 * Intent extras: {@link #EXTRA_REQ_TYPE} = {@link #REQ_GET} (WeChat asks the app for a message:
 * {@link #onGetMessageFromWXReq}) or {@link #REQ_SHOW} (WeChat hands the app a message to show:
 * {@link #onShowMessageFromWXReq}); {@link #EXTRA_EXT_INFO} = the extInfo of the message's
 * {@link WXAppExtendObject}. Without a known request type nothing is called.
 */
public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_REQ_TYPE = "wx_req_type";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";
    public static final String REQ_GET = "get";
    public static final String REQ_SHOW = "show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_REQ_TYPE);
        WXMediaMessage message = new WXMediaMessage(
                new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO)));
        if (REQ_GET.equals(type)) {
            onGetMessageFromWXReq(message);
        } else if (REQ_SHOW.equals(type)) {
            onShowMessageFromWXReq(message);
        }
    }

    /** WeChat asks the app for a message (e.g. the user opened the app from WeChat). */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat hands the app a message to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
