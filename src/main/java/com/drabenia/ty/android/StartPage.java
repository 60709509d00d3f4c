/*
 * Shows a splash image fading in over three seconds, then opens the next screen. On the first
 * launch it stores isStart as "true" and goes to NavigationActivity. Later launches find that flag
 * and go to MainInterface. Before leaving, it records the content area's size in StaticVariable
 * for the layout scaling that other screens perform.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.tool.UserInfoUtil;

public class StartPage extends Activity {

	private ImageView img;
	private String isStart;
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start_page);
		isStart = UserInfoUtil.getStartInfor(this,"isStart");
		initView();
	}

	private void initView() {
		img = (ImageView) findViewById(R.id.img);
		//3秒后跳转页面
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// Measuring inside the delayed task rather than in onCreate means layout has
				// already run, so the content view has real width and height.
				getAppSize();
				
				if (isStart != null && "true".equals(isStart)) {
					
					Intent intent = new Intent(StartPage.this,MainInterface.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else {
					// The flag is saved before leaving, so the next launch takes the MainInterface
					// branch.
					UserInfoUtil.savaStartInfor(StartPage.this,"isStart","true");
					Intent intent = new Intent(StartPage.this,NavigationActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					img.setVisibility(View.GONE);
				}
			}
		}, 3000);
		
		setImageView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开启动页后不再跳转
		handler.removeCallbacksAndMessages(null);
	}

	private void setImageView() {	
		
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);  
        aa.setDuration(3000);// 设置动画显示时间  
        // fillAfter keeps the image fully opaque once the fade ends, instead of snapping back to
        // transparent.
        aa.setFillAfter(true);
        img.startAnimation(aa); 
	}


	private void getAppSize() {
		View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		StaticVariable.setAPP_WIDTH(v.getWidth());
		StaticVariable.setAPP_HEIGHT(v.getHeight());
	}
}
