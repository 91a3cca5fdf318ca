// Stand-in for the WeChat open SDK's IWXAPIEventHandler (relocated to package wechatapi): receives WeChat's requests and answers.
package wechatapi;

import wechatmodel.BaseReq;
import wechatmodel.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
