// Stand-in for the share SDK's WeChat entry activity (not available here). The request comes as
// intent extras: "wx_command" is "getMessage" or "showMessage"; "wx_ext_info", when present, is the
// message's app-extend info. Other commands are ignored. The activity then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = getIntent().getStringExtra("wx_ext_info");
        if (extInfo != null) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = extInfo;
            msg.mediaObject = obj;
        }
        String command = getIntent().getStringExtra("wx_command");
        if ("getMessage".equals(command)) {
            onGetMessageFromWXReq(msg);
        } else if ("showMessage".equals(command)) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
