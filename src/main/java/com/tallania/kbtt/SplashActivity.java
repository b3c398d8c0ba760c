/*
 * Shows a splash image and logo that fade in over two seconds, and starts the sharing, push and
 * analytics SDKs. After the same two seconds it posts a SplashJumpTask that holds this activity.
 * jumpToMain opens MainActivity only when the window has focus; otherwise it sets pendingJump, and
 * onRestart completes the jump when the user comes back.
 */
package com.tallania.kbtt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.tallania.kbtt.util.Common;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SplashActivity extends AppCompatActivity{
	private ImageView splashImage;
	private ImageView splashLogo;
	public boolean pendingJump =false;
	@Override
	public void onBackPressed() {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Turns off automatic per-activity duration tracking so the manual onPageStart and
		// onPageEnd calls below do the page tracking.
		MobclickAgent.openActivityDurationTrack(false);
		ShareSDK.initSDK(this);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		splashImage=(ImageView)findViewById(R.id.ivSplash);
		Common.loadImage("drawable://"+R.drawable.splash,splashImage);
		splashLogo=(ImageView)findViewById(R.id.ivSplashLogo);
		AlphaAnimation animation=new AlphaAnimation(0,1);
		animation.setDuration(2000);
		// Keeps both views fully opaque after the fade ends instead of snapping back to the
		// starting alpha.
		animation.setFillAfter(true);
		splashImage.setAnimation(animation);
		splashLogo.setAnimation(animation);
		new Handler().postDelayed(new SplashJumpTask(this), 2000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SplashActivity");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(pendingJump){
			jumpToMain();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashActivity");
	}

	void jumpToMain(){
		//没有窗口焦点时先记下跳转，等onRestart时再跳转到主页
		Log.d("test","this.hasWindowFocus():"+hasWindowFocus());
		// On the second call from onRestart, pendingJump is already true, so the jump happens even
		// before focus returns. finish takes the splash off the back stack.
		if(hasWindowFocus()||pendingJump){
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			pendingJump =true;
		}
	}
}
