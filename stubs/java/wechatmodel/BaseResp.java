// Stand-in for the WeChat open SDK's BaseResp (relocated to package wechatmodel): WeChat's answer to a request of the app.
package wechatmodel;

/** {@code getType()} 5 is a payment; {@code errCode} 0 paid, -1 failed, -2 cancelled by the user. */
public class BaseResp {

    public static final int TYPE_PAY = 5;

    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;

    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
