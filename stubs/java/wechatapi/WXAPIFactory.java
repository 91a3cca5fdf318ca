// Stand-in for the WeChat open SDK's WXAPIFactory (relocated to package wechatapi): makes an IWXAPI.
package wechatapi;

import android.content.Context;
import android.content.Intent;

import wechat.WxApi;
import wechatmodel.BaseResp;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)
                        || !WxApi.takeAnswer(intent.getStringExtra(EXTRA_TICKET))) {
                    return false;
                }
                // Every command type becomes a plain BaseResp, unlike the real SDK, which builds a
                // PayResp for payments.
                BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_COMMAND_TYPE, 0));
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
