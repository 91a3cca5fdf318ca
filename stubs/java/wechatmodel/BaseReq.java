// Stand-in for the WeChat open SDK's BaseReq (relocated to package wechatmodel): a request WeChat sends to the app.
package wechatmodel;

public class BaseReq {

    public String transaction;

    private final int type;

    public BaseReq(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
