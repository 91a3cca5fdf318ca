// Stand-in for the WeChat open SDK's pay request (relocated to package wechat as WxPay.PayRequest): the signed order WeChat Pay is asked to pay.
package wechat;

public final class WxPay {

    private WxPay() {
    }

    /** The fields of the server's WeChat order, copied by the app. */
    public static class PayRequest {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }
}
