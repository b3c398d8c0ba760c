/*
 * Receives requests from WeChat through the ShareSDK handler activity: an app-extend message shows
 * its extInfo as a short toast, and a get-message request relaunches this app through its own
 * launch intent.
 */
package com.tallania.kbtt.activity.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Any other media type, or a null message, is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			Toast.makeText(this, ((WXAppExtendObject) msg.mediaObject).extInfo,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msgReq) {
		// 启动应用程序
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

}
