// Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils): a WeChat message and its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** What a message carries (WXAppExtendObject is one). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
