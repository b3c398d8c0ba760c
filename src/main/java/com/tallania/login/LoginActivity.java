/*
 * Signs the user in with WeChat, Weibo or QQ through ShareSDK and sends the profile to the server.
 * A button click calls authorize, which runs a ShareAuthTask reporting to an AuthListener for that
 * platform. uploadUserInfo fills the shared params and avatarFile fields, then posts uploadTask, a
 * LoginRunnable holding this activity, to a background HandlerThread. downloadUserIcon reads the
 * platform field, so that field must be set before it is called.
 */
package com.tallania.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tallania.kbtt.R;
import com.tallania.util.FormFile;
import com.tallania.kbtt.util.PrefsUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
	UserInfo userInfo;
	HashMap<String, String> params;
	FormFile avatarFile;
	Platform platform;
	String userName;
	private Handler workerHandler;
	Runnable uploadTask = new LoginRunnable(this);
	/**
	 * Reads the icon URL from the platform's stored auth data, then fetches it on a fresh thread
	 * so the UI thread is not blocked.
	 */
	final void downloadUserIcon(){
		String userIconUrl = platform.getDb().getUserIcon();
		Thread downLoadUserIcon = new Thread(new UserIconDownloader(this,userIconUrl) );

		downLoadUserIcon.start();
	}
	private void authorize(String platformName) {
		ShareAuthTask shareAuthTask=new ShareAuthTask();
		shareAuthTask.setPlatform(platformName);
		shareAuthTask.setCallback(new AuthListener(this,platformName));
		// Starts authorization for the chosen platform. The result comes back later through the
		// AuthListener, not from this call.
		shareAuthTask.execute(LoginActivity.this);
	}
	public void uploadUserInfo(String name,String userIcon,String userNote,String gender){
		// Reads the platform name that was saved in preferences before this call.
		String userResource = PrefsUtil.getString(LoginActivity.this, "platformName");
		params= new HashMap<>();
		JSONObject json = new JSONObject();
		try{
			// The user id sent is the userNote argument. String.valueOf turns a null argument into
			// the text "null" rather than leaving the key out.
			json.put("user_id",String.valueOf(userNote));
			json.put("user_resource",String.valueOf(userResource));
			json.put("user_name",String.valueOf(name));
			json.put("gender",String.valueOf(gender));
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		params.put("json",json.toString());
		File file = new File(userIcon);
		// Wraps the avatar file as a multipart part: upload name UserIcon.jpg, form field
		// "avatar", generic binary type.
		avatarFile=new FormFile("UserIcon.jpg",file,"avatar","application/octet-stream");
		// Each call starts its own new HandlerThread, so the upload task runs on that thread
		// rather than on the UI thread.
		HandlerThread thread = new HandlerThread("MyHandlerThread");
		thread.start();//创建一个HandlerThread并启动它
		workerHandler =  new Handler(thread.getLooper());//使用HandlerThread的looper对象创建Handler，如果使用默认的构造方法，很有可能阻塞UI线程
		workerHandler.post(uploadTask);//将线程post到Handler中

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wechat_login_btn:
				authorize(Wechat.NAME);
				break;
			case R.id.weibo_login_btn:
				authorize(SinaWeibo.NAME);
				break;
			case R.id.qq_login_btn:
				authorize(QQ.NAME);
				break;
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("登录");
		setSupportActionBar(toolbar);
		View wechatLogin = findViewById(R.id.wechat_login_btn);
		View weiboLogin = findViewById(R.id.weibo_login_btn);
		View qqLogin = findViewById(R.id.qq_login_btn);
		wechatLogin.setOnClickListener(this);
		weiboLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result;
		if(id == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
