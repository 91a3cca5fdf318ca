// Stand-in for the WeChat open SDK's API factory (relocated to package wechat as WxApiFactory): makes a WxApi.
package wechat;

import android.content.Context;

public final class WxApiFactory {

    private WxApiFactory() {
    }

    public static WxApi createWxApi(Context context, String appId) {
        return new WxApi(context, appId);
    }
}
