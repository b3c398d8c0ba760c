/*
 * Handles requests that WeChat sends through the ShareSDK WechatHandlerActivity base class. A
 * get-message request relaunches this app through its launcher intent. A show-message request
 * displays the extra info of an app-extend message as a short toast.
 */
package com.tallania.kbtt.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	// 处理微信发出的向第三方应用请求app message

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	//显示微信传来的app message附加信息
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {

		// Any message without a payload, or with a payload of another media type, is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
