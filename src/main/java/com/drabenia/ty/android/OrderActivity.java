/*
 * Order form screen: it loads the saved user, owner and address, fills the personal name, phone
 * and address rows, and lets the user pick or type a payment amount. The chosen amount is held
 * both in etAmount and in the amount field. The four fixed-amount buttons and etAmount's
 * TextWatcher keep those two values and the total line in step, and the pay button turns red only
 * for a non-empty amount outside company mode. Pressing pay validates the form and then runs two
 * requests in a chain: UpdateServer saves the owner's name and phone, and only its success calls
 * addOrder, whose AddOrderServer parses the returned order and opens OrderDetails. The company
 * choice, company address and company payment only show a notice.
 */
package com.drabenia.ty.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.bean.Address;
import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.bean.Owner;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.popupwindow.NotOpenedPopupWindow;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check raised by the touch listener set on etAmount in setOnClickListener.
 */
@SuppressLint("ClickableViewAccessibility")
public class OrderActivity extends Activity{
		
	/**
	 * This is used by the fixed-amount buttons. Setting etAmount's text also fires its
	 * TextWatcher, which rewrites tvSumTo and amount with the same value.
	 */
	private  void setPaymentState (String money) {
		etAmount.setText(money);/// 输入金额设置
		tvSumTo.setText("共计：" + money + "元");/// 共计金额设置
		/// 如果是企业暂不支持继续支付，所以设置点击时没有反应
		if (mPlate != company) {
			tvImmediatePayment.setBackgroundResource(R.drawable.red);
		}
		amount = money;
	}

	private final String TAG ="OrderActivity";
	
	private ImageView
	/// 页面顶部阴影部分
	ivShadow1,
	/// 个人地址后阴影
	ivShadow2,
	/// 第一个阴影部分
	ivShadow3,
	/// 联系电话后阴影
	ivShadow4,
	/// 存储号码后阴影
	ivShadow5,
	/// 输入总金额上面阴影
	ivShadow6,
	/// 支付金额上面圆角阴影部分
	ivShadow7;
	
	
	private RelativeLayout
	rlTop,
	rlReturn;

	private LinearLayout 
	/// 用户地址
	llAddress,
	/// 个人地址
	llPersonaAddress,
	/// 个人企业
	llPAC,
	/// 个人信息
	llPersonaOwner,
	/// 个人电话
	llPersonaPhone,
	llCompany,
	llPhone,
	llLegalPerson,
	llOrganizationCode,
	llImmediatePayment;
	
	private RelativeLayout 
	/// 存放总额
	rlAmount;
		
	private ScrollView
	scrollView;
	
	private RadioGroup
	/// 选择个人企业的控制按钮
	radioGroup;
	
	private EditText 
	/// 个人姓名
	etPersonaOwner,
	/// 个人联系电话
	etPersonaPhone,
	/// 公司
	etCompany,
	/// 联系电话
	etPhone,
	/// 法人
	etLegalPerson,
	/// 组织机构代码
	etOrganizationCode,
	/// 输入的金额
	etAmount;
	
	private TextView
	/// 标题
	tvTopTitle,
	/// 个人地址
	tvPersonaAddress,
	/// 个人地址的内容
	tvPersonaAddressC,
	/// 个人姓名
	tvPersonaOwner,
	/// 个人的手机号
	tvPersonaPhone,
	/// 企业抬头
	tvCompany,
	/// 企业的联系电话
	tvPhone,
	/// 法人   
	tvLegalPerson,
	/// 组织机构代码
	tvOrganizationCode,
	/// 总计
	tvSumTo,
	/// 用户地址
	tvAddress,
	/// 用户地址的内容
	tvAddressC,
	/// 金额的左边提示
	tvAmountTitle,
	/// 金额的右边的文字
	tvYuan,
	/// 立即支付
	tvImmediatePayment;
	
	private Button 
	/// 公司
	btnCompany,
	btnAmount50,
	btnAmount100,
	btnAmount200,
	btnAmount500;
	
	private RadioButton
	rBtnCompany,
	rBtnPersonal;
	
	private ImageView 
	/// 个人地址的前方图片
	ivPersonaAddress,
	/// 个人地址之后的图片
	ivPersonaAddressA,
	/// 用户地址的前方图片
	ivAddress,
	/// 用户地址之后的图片
	ivAddressA;
	
	/**
	 * Empty means no amount has been chosen, and the pay handler checks this first. It is written
	 * by setPaymentState and by etAmount's watcher, and addOrder sends it as both price and
	 * number.
	 */
	private String amount = "";
	/// 当前文件的字号大小
	private int textsize;
	/**
	 * user, owner and address are filled by getSharedPreferences on every onStart; address is only
	 * reassigned when the owner is present.
	 */
	private User user = null;
	private Owner owner = null;
	private Address address = null;
	
	/**
	 * Index order matters: setButtonFocus(0..3) maps to the 50, 100, 200 and 500 buttons as set in
	 * setData.
	 */
	private Button[] btns = new Button[4];
	
	/// 拼板表示
	private final int personal =1;
	private final int company = 2;
	
	private NotOpenedPopupWindow notOpenPW;
	
	/**
	 * Starts as personal. The radio listener shown sets only personal, and the pay handler and
	 * both watchers branch on this value.
	 */
	private int mPlate = personal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these two lines keep this
		// order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again whenever the screen returns to the foreground, for example back from
		// FillInAddress. This reloads the preferences and rebinds the views, so the address row
		// reflects the stored data at that moment.
		initData();
		initView();
	}

	private void initData() {
		getSharedPreferences();
	}

	private void getSharedPreferences() {
		/// 设置字号
		textsize = UserInfoUtil.getTextSize(this);
		// Reads the user under "DEFAULT_USER", the same key UpdateServer.success writes the new
		// owner name and phone to.
		user = UserInfoUtil.getUserInfo(this, "DEFAULT_USER");
		Log.i(TAG, "getSharedPreferences   owner--->"+owner);
		// Expects a stored user to exist; owner may be null, in which case the form starts with
		// empty name and phone.
		owner = user.getOwner();
		if (owner != null) {
			Log.i(TAG, "getSharedPreferences   address--->"+address);
			address = owner.getAddress();/// 获取地址
		}
	}

	private void initView() {
		/// 顶部的标题栏
		rlTop = (RelativeLayout)findViewById(R.id.rl_top);
		rlReturn = (RelativeLayout)rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView)rlTop.findViewById(R.id.tv_title);
		rlReturn.setVisibility(View.VISIBLE);
		
		/// 填写订单信息
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		llPersonaAddress = (LinearLayout)findViewById(R.id.ll_persona_address);
		ivPersonaAddress = (ImageView)findViewById(R.id.iv_persona_address);
		tvPersonaAddress = (TextView)findViewById(R.id.tv_persona_address);
		tvPersonaAddressC = (TextView)findViewById(R.id.tv_persona_address_content);
		ivPersonaAddressA = (ImageView)findViewById(R.id.iv_persona_address_arrow);	
		llAddress = (LinearLayout)findViewById(R.id.ll_address);
		ivAddress = (ImageView)findViewById(R.id.iv_address);
		tvAddress = (TextView)findViewById(R.id.tv_address);
		tvAddressC = (TextView)findViewById(R.id.tv_address_content);
		ivAddressA = (ImageView)findViewById(R.id.iv_address_arrow);	
		llPAC= (LinearLayout)findViewById(R.id.ll_personal_and_company);
		radioGroup= (RadioGroup)findViewById(R.id.radioGroup);	
		rBtnPersonal = (RadioButton)findViewById(R.id.radioBtn_personal);
		btnCompany = (Button)findViewById(R.id.radioBtn_company);	
		llPersonaOwner= (LinearLayout)findViewById(R.id.ll_persona_owner);	
		tvPersonaOwner = (TextView)findViewById(R.id.tv_persona_owner);
		etPersonaOwner = (EditText)findViewById(R.id.et_persona_owner);	
		llPersonaPhone = (LinearLayout)findViewById(R.id.ll_persona_phone);
		tvPersonaPhone = (TextView)findViewById(R.id.tv_persona_phone);	
		etPersonaPhone = (EditText)findViewById(R.id.et_persona_phone);
		llCompany = (LinearLayout)findViewById(R.id.ll_company);	
		tvCompany = (TextView)findViewById(R.id.tv_company);	
		etCompany = (EditText)findViewById(R.id.et_company);
		llPhone = (LinearLayout)findViewById(R.id.ll_phone);	
		tvPhone = (TextView)findViewById(R.id.tv_phone);
		etPhone = (EditText)findViewById(R.id.et_phone);	
		llLegalPerson = (LinearLayout)findViewById(R.id.ll_legal_person);	
		tvLegalPerson = (TextView)findViewById(R.id.tv_legal_person);	
		etLegalPerson = (EditText)findViewById(R.id.et_legal_person);
		llOrganizationCode = (LinearLayout)findViewById(R.id.ll_organization_code);	
		tvOrganizationCode = (TextView)findViewById(R.id.tv_organization_code);	
		etOrganizationCode = (EditText)findViewById(R.id.et_organization_code);
		rlAmount = (RelativeLayout)findViewById(R.id.rl_enter_the_amount);	
		tvAmountTitle = (TextView)findViewById(R.id.tv_amount_title);
		etAmount = (EditText)findViewById(R.id.et_amount);
		tvYuan = (TextView)findViewById(R.id.tv_yuan);
		btnAmount50 = (Button)findViewById(R.id.btn_amount50);
		btnAmount100 = (Button)findViewById(R.id.btn_amount100);	
		btnAmount200 = (Button)findViewById(R.id.btn_amount200);
		btnAmount500 = (Button)findViewById(R.id.btn_amount500);
		llImmediatePayment = (LinearLayout)findViewById(R.id.ll_immediate_payment);
		tvSumTo = (TextView)findViewById(R.id.tv_sum_to);	
		tvImmediatePayment = (TextView)findViewById(R.id.tv_immediate_payment);	
		ivShadow1=(ImageView)findViewById(R.id.iv_shadow1);
		ivShadow2=(ImageView)findViewById(R.id.iv_shadow2);
		ivShadow3=(ImageView)findViewById(R.id.iv_shadow3);
		ivShadow4=(ImageView)findViewById(R.id.iv_shadow4);
		ivShadow5=(ImageView)findViewById(R.id.iv_shadow5);
		ivShadow6=(ImageView)findViewById(R.id.iv_shadow6);
		ivShadow7=(ImageView)findViewById(R.id.iv_shadow7);
		// setData must run before setOnClickListener, because that method loops over btns, which
		// setData fills.
		setData();
		setTextsize();
		setControls();
		setOnClickListener();
	}
	
	private void setData() {
		/// 标题title
		tvTopTitle.setText(R.string.Fill_in_the_order);
		if (owner != null) {
			Log.i(TAG, "setData   owner--->"+owner);
			etPersonaOwner.setText(owner.getName());
			etPersonaPhone.setText(owner.getPhone());
			if (address != null) {
				Log.i(TAG, "setData   address--->"+address);
				// The six address parts are joined with no separator. When there is no address,
				// the row keeps its layout text, and the pay handler treats the text "点击输入具体地址" as
				// a missing address.
				String	addressStr = address.getProvince()+address.getCity()+address.getDistrict()+address.getStreet()+address.getCommunity()+address.getNumber();
				tvPersonaAddressC.setText(addressStr);
			}
		}
		btns[0] = btnAmount50;
		btns[1] = btnAmount100;
		btns[2] = btnAmount200;
		btns[3] = btnAmount500;
	}

	/**
	 * Description:
	 * 设置TextSize每次都要更改
	 */
	private void setTextsize() {
		/// 12 textSize
		final TextView[] text12sp = new TextView[]{
			tvPersonaAddress, tvPersonaAddressC,
			tvPersonaOwner, etPersonaOwner,
			tvPersonaPhone, etPersonaPhone,
			tvAmountTitle, etAmount, tvYuan,
			tvSumTo, btnAmount50, btnAmount100,
			btnAmount200, btnAmount500
		};
		
		/// 14 textSize
		final TextView[] text14sp = new TextView[]{
			tvTopTitle, tvImmediatePayment
		};
		
		// EditText and Button both extend TextView, so the input fields and amount buttons share
		// these arrays with the labels.
		TextSizeUtil.setText12sp(this, textsize, text12sp);
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}
	
	/**
	 * Description:
	 * 设置控件的位置，尺寸
	 */
	private void setControls() {

		// All row containers pass 1080 as their first size, and every element's sizes are fixed
		// numbers rather than values taken from the layout file.
		ViewLocationTool.setLinearLayoutV(scrollView, 1080, 1606, 0);

		/// 个人的地址信息
		ViewLocationTool.setLinearLayoutV(llPersonaAddress, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(ivPersonaAddress, 42, 50, 52);
		ViewLocationTool.setLinearLayoutH(tvPersonaAddress, 200, 132, 24);
		ViewLocationTool.setLinearLayoutH(tvPersonaAddressC, 677, 130, 0);
		ViewLocationTool.setLinearLayoutH(ivPersonaAddressA, 29, 53, 22);

		/// 用户地址
		ViewLocationTool.setLinearLayoutV(llAddress, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(ivAddress, 42, 50, 52);
		ViewLocationTool.setLinearLayoutH(tvAddress, 200, 132, 24);
		ViewLocationTool.setLinearLayoutH(tvAddressC, 677, 130, 0);
		ViewLocationTool.setLinearLayoutH(ivAddressA, 29, 53, 22);

		/// 个人公司的选择按钮
		ViewLocationTool.setLinearLayoutV(llPAC, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(radioGroup, 170, 66, 52);
		ViewLocationTool.setLinearLayoutH(rBtnPersonal, 170, 56, 0);
		ViewLocationTool.setLinearLayoutH(btnCompany, 170, 56, 52);

		/// 个人的信息
		ViewLocationTool.setLinearLayoutV(llPersonaOwner, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(tvPersonaOwner, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(etPersonaOwner, 728, 132, 0);

		ViewLocationTool.setLinearLayoutV(llPersonaPhone, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvPersonaPhone, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(etPersonaPhone, 728, 132, 0);

		/// 公司的信息
		ViewLocationTool.setLinearLayoutV(llCompany, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(tvCompany, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(etCompany, 728, 132, 0);

		ViewLocationTool.setLinearLayoutV(llPhone, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvPhone, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(etPhone, 728, 132, 0);

		ViewLocationTool.setLinearLayoutV(llLegalPerson, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvLegalPerson, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(etLegalPerson, 728, 132, 0);

		ViewLocationTool.setLinearLayoutV(llOrganizationCode, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvOrganizationCode, 450, 132, 52);
		ViewLocationTool.setLinearLayoutH(etOrganizationCode, 528, 132, 0);

		/// 填写金额
		ViewLocationTool.setLinearLayoutV(rlAmount, 1080, 414, 0);
		ViewLocationTool.setRelativeLayout(tvAmountTitle, 976, 119, 0, 52);
		ViewLocationTool.setRelativeLayout(etAmount, 976, 120, 119, 52);
		ViewLocationTool.setRelativeLayout(tvYuan, 150, 120, 119, 850);
		// The four amount buttons share the sizes 225 and 113 and the value 270, while the last
		// argument steps by about 250: 52, 302, 553, 803.
		ViewLocationTool.setRelativeLayout(btnAmount50, 225, 113, 270, 52);
		ViewLocationTool.setRelativeLayout(btnAmount100, 225, 113, 270, 302);
		ViewLocationTool.setRelativeLayout(btnAmount200, 225, 113, 270, 553);
		ViewLocationTool.setRelativeLayout(btnAmount500, 225, 113, 270, 803);

		/// 立即支付
		ViewLocationTool.setLinearLayoutV(llImmediatePayment, 1080, 121, 0);
		// 52 + 544 + 484 = 1080, so the total text and the pay button together fill the full row
		// value given to llImmediatePayment.
		ViewLocationTool.setLinearLayoutH(tvSumTo, 544, 121, 52);
		ViewLocationTool.setLinearLayoutH(tvImmediatePayment, 484, 121, 0);
		
		/// 阴影部分 ivShadow1 条状
		ViewLocationTool.setLinearLayoutV(ivShadow1,1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow2,1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow3,1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow4,1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow5,1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow6,1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow7,1080, 3, 0);
	}

	private void setOnClickListener() {
		rlReturn.setOnClickListener(mListener);
		llAddress.setOnClickListener(mListener);
		llPersonaAddress.setOnClickListener(mListener);
		tvImmediatePayment.setOnClickListener(mListener);
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(mListener);
		}
		// btnCompany is the company radio button, so pressing it runs mListener's popup instead of
		// switching the form to company mode.
		btnCompany.setOnClickListener(mListener);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the personal id is handled; any other checked id leaves mPlate and the row
				// visibility unchanged.
				switch(checkedId){
				case R.id.radioBtn_personal:
					
					mPlate = personal;
					// Hides the company rows and shows the personal ones.
					llAddress.setVisibility(View.GONE);
					llCompany.setVisibility(View.GONE);
					llLegalPerson.setVisibility(View.GONE);
					llOrganizationCode.setVisibility(View.GONE);
					llPhone.setVisibility(View.GONE);
					llPersonaAddress.setVisibility(View.VISIBLE);
					llPersonaOwner.setVisibility(View.VISIBLE);
					llPersonaPhone.setVisibility(View.VISIBLE);
					/// 个人支付触发
					
					if (!"".equals(amount)) {
						tvImmediatePayment.setBackgroundResource(R.drawable.red);
					}
					
					break;
				}
			}
		});
		etAmount.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Typing a custom amount un-highlights all four fixed buttons. last is not reset,
				// and setButtonFocus greys it again harmlessly on the next press.
				for (int i = 0; i < btns.length; i++) {
					btns[i].setBackgroundResource(R.drawable.button_grey_shap);
					btns[i].setTextColor(getResources().getColor(R.drawable.textviewgrey));
				}
				// Returning false leaves the event unconsumed, so the EditText still receives
				// focus and shows its cursor.
				return false;
			}
		});
		etAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text reddens the pay button except in company mode; empty text always
				// greys it, even in personal mode.
				if (!"".equals(s.toString())) {
					/// 企业支付暂不支持
					if (mPlate != company) {
						tvImmediatePayment.setBackgroundResource(R.drawable.red);
					}
				}else {
					tvImmediatePayment.setBackgroundResource(R.drawable.textviewlightgrey);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty amount leaves tvSumTo without the trailing unit and resets amount to
				// empty. Pressing pay then shows the "no amount" toast.
				if (!"".equals(s.toString())) {
					tvSumTo.setText("共计：" + s + "元");
					amount = s.toString();
				}else {
					tvSumTo.setText("共计：" + s);
					amount = s.toString();
				}
			}
		});
	}
	
	public View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves every clickable view, and it dispatches on the view id.
			switch (v.getId()) {
			case R.id.rl_btn_image: /// 返回上一级
				finish();
				// The slide animation is applied right after finish so the screen leaves toward
				// the right.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			case R.id.radioBtn_company:
				/// 提示公司暂时没有开通
				notOpenPW = new NotOpenedPopupWindow(OrderActivity.this);
				notOpenPW.setData("提示", "公司订单暂未开放");
				notOpenPW.showAtLocation(scrollView,
						Gravity.BOTTOM, 0, 0);
				break;
			case R.id.ll_persona_address:
				Intent iF = new Intent(OrderActivity.this,FillInAddress.class);
				Bundle bundle = new Bundle();
				// FillInAddress receives the current mode so it can tell personal from company.
				bundle.putInt("plate", mPlate);
				iF.putExtras(bundle);
				
				startActivity(iF);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.ll_address:
				Toast.makeText(OrderActivity.this, "公司地址暂未开通无法填写地址", Toast.LENGTH_LONG).show();
				break;
			case R.id.btn_amount50:
				// setButtonFocus runs before setPaymentState. Setting the text then fires
				// onTextChanged and afterTextChanged, but not the touch listener, so the highlight
				// survives.
				setButtonFocus(0);
				setPaymentState("50");
				break;
			case R.id.btn_amount100:
				setButtonFocus(1);
				setPaymentState("100");
				break;
			case R.id.btn_amount200:
				setButtonFocus(2);
				setPaymentState("200");
				break;
			case R.id.btn_amount500:
				setButtonFocus(3);
				setPaymentState("500");
				break;
			case R.id.tv_immediate_payment:
				// An empty amount means neither a button press nor typing has given an amount.
				if ("".equals(amount)) {
					Toast.makeText(OrderActivity.this, "未选择支付金额", Toast.LENGTH_SHORT).show();
					return;
				}
				switch (mPlate) {
				case personal:
					// Checks run in a fixed order: address, then name and phone present, then
					// phone format, then amount format. The first check that fails shows its toast
					// and nothing is sent.
					if (!"点击输入具体地址".equals(tvPersonaAddressC.getText().toString())) {
						if (!"".equals(etPersonaOwner.getText().toString())
						&& !"".equals(etPersonaPhone.getText().toString())) {
							if (isMobileNO(etPersonaPhone.getText().toString())) {// 判断手机号是否合法
								// Validates etAmount's current text, which the watcher keeps equal
								// to amount.
								if (isMoneyNO(etAmount.getText().toString())) {// 判断金额是否合法
									// Only the owner update is started here; the order itself is
									// placed from UpdateServer.success.
									updateOwner();
								}else{
									Toast.makeText(OrderActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(OrderActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(OrderActivity.this, "业主信息和电话不能为空", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(OrderActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
					}
					break;
				case company:
					Toast.makeText(OrderActivity.this, "公司支付暂未开通", Toast.LENGTH_SHORT).show();
					
					break;
				}
				break;
			}
		}
	};
	/// 设置按钮，在点击一个按钮时设置该按钮的文字为白色，背景颜色为湛蓝色
	int last = 0;
	/**
	 * Example: last = 0 and the 200 button is pressed, so focus = 2. btns[0] turns grey, btns[2]
	 * turns sky blue, and last becomes 2. Pressing the same button again just re-highlights it.
	 */
	private void setButtonFocus(int focus) {
		btns[last].setBackgroundResource(R.drawable.button_grey_shap);
		btns[last].setTextColor(getResources().getColor(R.drawable.textviewgrey));
		
		btns[focus].setBackgroundResource(R.drawable.skyblue);
		btns[focus].setTextColor(getResources().getColor(R.drawable.white));
		last = focus;
	}
	/**
	 * Description:
	 * 更新业主数据
	 */
	private void updateOwner() {
		// Relies on the stored owner having an id and an address with an id, because both are
		// unboxed here. The name and phone come from the edited fields, not from the stored owner.
		UpdateServer server = new UpdateServer("owner/update.action", this);
		server.setParameter("id", user.getOwner().getId().intValue());
		server.setParameter("name", etPersonaOwner.getText().toString());
		server.setParameter("address.id", user.getOwner().getAddress().getId().intValue());
		server.setParameter("phone", etPersonaPhone.getText().toString());
		server.execute();
	}
	/**
	 * 下单
	 */
	private void addOrder() {
		// The address is sent as a JSON string built from the stored Address fields, with "town"
		// always empty.
		JSONObject addressObject = new JSONObject();
		try {
			addressObject.put("province", address.getProvince());
			addressObject.put("city", address.getCity());
			addressObject.put("district", address.getDistrict());
			addressObject.put("town", "");
			addressObject.put("street", address.getStreet());
			addressObject.put("community", address.getCommunity());
			addressObject.put("number", address.getNumber());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AddOrderServer server = new AddOrderServer("form/insert.action",this);
		server.setParameter("user.username", user.getUsername());
		server.setParameter("item.id", "1834648502");
		server.setParameter("name", etPersonaOwner.getText().toString());
		server.setParameter("phone", etPersonaPhone.getText().toString());
		server.setParameter("address", addressObject.toString());
		// amount holds the text last chosen by a button or typed into etAmount.
		server.setParameter("price", amount);
		server.setParameter("number", amount);// 是按人名币的金额输入的
		// Needs owner to be non-null here; the meter id below is added only when the owner has a
		// meter.
		server.setParameter("owner.id", owner.getId().intValue());
		server.setParameter("owner.name", etPersonaOwner.getText().toString());
		server.setParameter("remark", address.getRemark());
		if (owner != null && owner.getMeter() != null) {
			server.setParameter("owner.meter.id", owner.getMeter().getId().intValue());
		}
		server.execute();
	}
	/**
	 * 验证手机号码
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits, starting with 1 followed by 3 to 9. For example,
		// "13812345678" passes, while "12812345678" and "1381234567" fail.
		Pattern p = Pattern
				.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public boolean isMoneyNO(String money) {
		// Accepts 2 to 6 digits whose first digit is 1 to 5. For example, "50", "100" and "500"
		// pass; "5", "600", "99", "012" and "1.5" fail.
		Pattern p = Pattern
				.compile("^([1-5])\\d([0-9]){0,4}$");
		Matcher m = p.matcher(money);
		return m.matches();
	}
	
	
	
	/**
	 * An inner class, so its callbacks read the activity's fields and views directly when the
	 * response arrives.
	 */
	public class UpdateServer extends HttpAsyncTask{

		public UpdateServer(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			// Reads the fields again at response time and writes the same name and phone that were
			// sent into the stored "DEFAULT_USER".
			String ownername = etPersonaOwner.getText().toString();
			String ownerphone = etPersonaPhone.getText().toString();
			UserInfoUtil.updateOwner(OrderActivity.this, "DEFAULT_USER", ownername, ownerphone);
			
			// Chains the order request so it starts only after the owner update succeeds.
			addOrder();
		}

		@Override
		protected void error(JSONObject resultObject) {
			// If the error object lacks "code" or "info", the exception is printed and no toast is
			// shown.
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(OrderActivity.this, "错误代码：" + code + "\n"
						+ info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Handles the response to the order insert and hands the parsed Order to OrderDetails.
	 */
	public class AddOrderServer extends HttpAsyncTask{
		
		public AddOrderServer(String url,Context context) {
			super(url, context);
		}

		@Override
		protected void success( Gson gson, JSONArray array,JSONObject object) {
			Log.v(TAG, "AddOrderServer  订单提交成功" + "     object----"+object);
			Order order = null;
			/// 从服务器返回 consignee + address
			try {
				// These three values are read as strings and removed before parsing, so Gson maps
				// only the remaining fields. They are then set on the Order separately. The remove
				// calls change the response object itself.
				String address = object.getString("address");
				String consignee = object.getString("consignee");
				String custom = object.getString("custom");
				
				object.remove("address");
				object.remove("consignee");
				object.remove("custom");
				
				order = gson.fromJson(object.toString(), Order.class);
				order.setAddress(address);
				order.setConsignee(consignee);
				order.setCustom(custom);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent iO = new Intent(OrderActivity.this, OrderDetails.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			iO.putExtras(bundle);
			startActivity(iO);
			// finish after startActivity, so going back from OrderDetails does not return to this
			// form.
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

		@Override
		protected void error(JSONObject resultObject) {
			// Two toasts are shown: this fixed failure message first, then the server's code and
			// info when both keys are present.
			Toast.makeText(OrderActivity.this, "订单提交失败",Toast.LENGTH_SHORT).show();
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(OrderActivity.this, "错误代码：" + code + "\n"
						+ info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
