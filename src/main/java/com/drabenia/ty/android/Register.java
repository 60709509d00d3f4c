/*
 * Collects a phone number and a password typed twice, checks them locally, then sends only the
 * phone to the register endpoint. On success it passes the phone and password to
 * RegisterVerificationCode and closes itself. The phone field is prefilled from the "username"
 * extra, and the back button starts Login with whatever phone is currently typed. Two underlined
 * links open server-hosted pages in a web view.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;
import com.drabenia.ty.android.util.StartActivityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity {

	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;//标题TextView

	private EditText etPhoneNumber;//用户名
	private EditText etSetPassword;//设置密码
	private EditText etAgainPassword;//重复密码

	private TextView tvAgreement;//注册协议
	private TextView tvTerms;//隐私条款

	private Button btnRegister;//注册按钮、自适应界面
	private LinearLayout llText;//"账户实名制"...，自适应界面
	private ImageView ivShadow1;
	private ImageView ivShadow2;
	
	private String userName;

	/**
	 * 字体大小
	 */
	private int textsize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		textsize = UserInfoUtil.getTextSize(this);//字体大小
		
		//获取登陆里传的值
		userName = getIntent().getStringExtra("username");
		
		initView();
	}

	private void initView(){

		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);//返回按钮
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);//标题TextView
		btnReturn.setVisibility(View.VISIBLE);

		etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);//电话号码
		etSetPassword = (EditText) findViewById(R.id.et_set_password);//设置密码
		etAgainPassword = (EditText) findViewById(R.id.et_set_again_password);//重复密码
		
		btnRegister = (Button) findViewById(R.id.btn_register);//注册按钮、自适应界面
		llText = (LinearLayout) findViewById(R.id.ll_text);//"账户实名制"...，自适应界面

		tvAgreement = (TextView) findViewById(R.id.tv_b);//注册协议
		tvTerms = (TextView) findViewById(R.id.tv_d);//隐私条款

		ivShadow1 = (ImageView) findViewById(R.id.iv_shadow1);
		ivShadow2 = (ImageView) findViewById(R.id.iv_shadow2);
		
		//对TextView设置下划线
		setTextViewUnderline(tvAgreement);//注册协议
		setTextViewUnderline(tvTerms);//隐私条款
		
		//设置数据
		setData();

		//根据字体大小设置字体
		setTextsize();
		
		//根据分辨率设置控件位置及大小
		setControls();
		
		setOnClickListener();
	}

	/**
	 * 设置数据
	 */
	private void setData(){
		tvTopTitle.setText(R.string.account_create);
		etPhoneNumber.setText(userName);
	}
	
	/**
	 * 根据字体大小设置字体
	 */
	private void setTextsize(){
		// EditText and Button both extend TextView, so the input fields and the button can share
		// TextSizeUtil's TextView arrays.
		TextView[] text12sp = new TextView[] {etPhoneNumber,etSetPassword,etAgainPassword};//12sp
		TextView[] text14sp = new TextView[] {tvTopTitle,btnRegister};//14sp
		
		TextSizeUtil.setText12sp(this, textsize, text12sp);
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}
	
	/**
	 * 设置监听器
	 */
	private void setOnClickListener(){
		btnReturn.setOnClickListener(mListener);
		btnRegister.setOnClickListener(mListener);
		tvAgreement.setOnClickListener(mListener);
		tvTerms.setOnClickListener(mListener);
	}

	
	/**
	 * 监听响应方法
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Checks run in a fixed order: phone format, then password length, then the two
			// passwords matching. The first failure shows its toast and stops, and only the phone
			// is sent to the server.
			case R.id.btn_register://注册
				String phoneNo = etPhoneNumber.getText().toString();
				String password = etSetPassword.getText().toString();
				String agsinPassword = etAgainPassword.getText().toString();
				
				if(isMobileNO(phoneNo)){
					// Counts characters, so "12345" is rejected and "123456" passes.
					if(password.length()>=6){
						if(password.equals(agsinPassword)){
							connectServer(phoneNo);//连接服务器
						}else{
							Toast.makeText(Register.this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(Register.this, "设置密码最少为6位", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Register.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.tv_b://用户协议
				// The page path is appended to the configured server base URL.
				String url1 = StaticVariable.getSERVER_URL() + "backstage/jsp/about/about_regulations.jsp";
				StartActivityUtil.startWebViewActivity(Register.this,"使用协议", url1);//网页Activity
				break;
				
			case R.id.tv_d://隐私条款
				String url3 = StaticVariable.getSERVER_URL() + "backstage/jsp/about/about_disclaimer.jsp";
				StartActivityUtil.startWebViewActivity(Register.this,"隐私条款", url3);//网页Activity
				break;

			case R.id.rl_btn_image:// top back key
				// Back starts a fresh Login carrying the typed phone rather than returning to an
				// existing one, then finishes this screen.
				Intent intent2 = new Intent(Register.this, Login.class);
				intent2.putExtra("username", etPhoneNumber.getText().toString());
				startActivity(intent2);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;

			default:
				break;
			}

		}
	};
	
	//连接服务器
	private void connectServer(String userName){
		GetVerify conn = new GetVerify("users/register.action",Register.this);
		// Only the phone goes to the server; the password stays in its field until the success
		// handler reads it.
		conn.setParameter("phone", userName);
		conn.execute();
	}
	
	/**
	 * 根据分辨率设置控件位置及大小
	 */
	private void setControls() {
		ViewLocationTool.setLinearLayoutV(etPhoneNumber, 1080, 132, 0);//电话号码
		ViewLocationTool.setLinearLayoutV(etSetPassword, 1080, 132, 3);//设置密码
		ViewLocationTool.setLinearLayoutV(etAgainPassword, 1080, 132, 3);//重复密码
		
		ViewLocationTool.setLinearLayoutV(btnRegister, 984, 120, 120);//注册按钮、自适应界面
		ViewLocationTool.setLinearLayoutV(llText, 984, 600, 30);//"账户实名制"...，自适应界面

		ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 0);
	}
	
	/**
	 * 判断手机号码格式
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits, starting with 1 followed by 3 to 9. "13812345678" matches;
		// "12812345678" fails on its second digit, and the 10-digit "1381234567" fails on length.
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	// 对TextView设置下划线
	private void setTextViewUnderline(TextView tv) {
		// setFlags replaces every existing paint flag with the underline flag alone, which is why
		// anti-aliasing has to be switched on again on the next line.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv.getPaint().setAntiAlias(true);// 抗锯齿
	}
	
	/******************与后台交互 start*********************/
	//获取验证码
	public class GetVerify extends HttpAsyncTask {
		public GetVerify(String serUrl, Context context) {
			super(serUrl, context);
		}
		
		@Override
		protected void success(Gson gson, JSONArray resultArray,
				JSONObject resultObject) {
			// 验证码由短信发到该手机，只由服务器核对
			Toast.makeText(Register.this, "验证码已发送", Toast.LENGTH_SHORT).show();
			
			// The phone and password are read from the fields when the response arrives, so any
			// edits made while the request was pending are what gets passed on.
			Intent intent = new Intent(Register.this, RegisterVerificationCode.class);
			Bundle extras = new Bundle();
			extras.putString("phone", etPhoneNumber.getText().toString());//将当前Activity的值传递到下一个Activity中
			extras.putString("password", etSetPassword.getText().toString());
			intent.putExtras(extras);//将extras附加到intent上
			startActivity(intent);
			// Finishing here keeps Back on the verification screen from returning to this form.
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

		@Override
		protected void error(JSONObject resultObject) {
			try {
				//获取服务器返回的异常信息
				int code = resultObject.getInt("code"); 
				// Uses the same "code"/"info" error shape as the other tasks; if either key is
				// missing, only a stack trace is printed.
				String info = resultObject.getString("info"); 
				
		    	Toast.makeText(Register.this, "错误代码："+code+"\n"+info, Toast.LENGTH_SHORT).show();		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/******************与后台交互 end*********************/
}
