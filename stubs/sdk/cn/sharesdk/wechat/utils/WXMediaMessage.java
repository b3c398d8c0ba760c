// Stand-in for the WeChat message of the share SDK (not available here).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** What the message carries; only app-extend info (WXAppExtendObject) is known here. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
