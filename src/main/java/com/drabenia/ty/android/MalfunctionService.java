/*
 * Collects a repair request for a fault. Stored user and owner data pre-fill the owner name, phone
 * and address, and the fault type is picked in a popup whose choice comes back through
 * handleMessage. On submit the listener checks the fields in turn; if all pass, updateOwner posts
 * the owner's name and phone first. Only that request's success callback saves the values locally
 * and then sends the repair record through addMalfunction, whose own success closes the screen.
 * Both requests show the server's code and info on error.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.bean.Address;
import com.drabenia.ty.android.bean.Owner;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.popupwindow.FaultTypePopupWindow;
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
 * 故障服务 Activity
 */
public class MalfunctionService extends Activity implements Handler.Callback{
	
	private final String TAG="OrderActivity";
	
	/**
	 * Created in initView with this activity as its callback, so messages the fault-type popup
	 * sends to it reach handleMessage.
	 */
	private Handler handler;
	private FaultTypePopupWindow faultTypePW;
	
	private RelativeLayout rlTop;
	private RelativeLayout rlReturn;
	private TextView tvTopTitle;
	
	private ScrollView scrollView;
	private LinearLayout llAddress;
	private ImageView ivAddress,ivAddressA;
	private TextView tvAddress,tvAddressC;
	
	private LinearLayout llOwner,llPhone,llLocation;
	private TextView tvOwner,tvPhone,tvLocation,tvLocationC;
	private EditText etOwner,etPhone,etNote;
	private ImageView ivLocationA;
	
	private Button btnSubmit;
	private int textsize;
	private ImageView ivShadow1,ivShadow2,ivShadow3,ivShadow4,
	ivShadow5,ivShadow6,ivShadow7,ivShadow8;
	
	
	/**
	 * Filled by getSharedPreferences: owner stays null when the stored user has no owner, and
	 * address stays null when there is no owner or the owner has no address.
	 */
	private User user = null;
	private Owner owner = null;
	private Address address = null;
	
	private final int personal = 1;
	/**
	 * Sent to FillInAddress as the "plate" extra; nothing in this class changes it from personal
	 * (1).
	 */
	private int mPlate= personal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_malfunction_service);
		
	}
	/**
	 * Stored data is reloaded and the views are rebuilt here rather than in onCreate, so values
	 * saved while another screen was in front are read again when this one returns.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getSharedPreferences();
		initView();
	}
	
	/**
	 * 获取本地数据
	 */
	private void getSharedPreferences() {
		textsize = UserInfoUtil.getTextSize(this);
		// user.getOwner() is called right away, so the stored "DEFAULT_USER" entry must give a
		// non-null user.
		user = UserInfoUtil.getUserInfo(this, "DEFAULT_USER");
		owner = user.getOwner();
		if(owner != null){
			address = owner.getAddress();
		}
	}
	
	/**
	 * 初始化相关布局
	 */
	private void initView() {
		handler = new Handler(this);
		
		rlTop=(RelativeLayout) findViewById(R.id.rl_top);
		rlReturn=(RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle=(TextView) rlTop.findViewById(R.id.tv_title);
		rlReturn.setVisibility(View.VISIBLE);
		
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		llAddress=(LinearLayout) findViewById(R.id.ll_address);
		ivAddress=(ImageView) findViewById(R.id.iv_address);
		tvAddress=(TextView) findViewById(R.id.tv_address);
		tvAddressC=(TextView) findViewById(R.id.tv_address_content);
		ivAddressA=(ImageView) findViewById(R.id.iv_address_arrow);
		
		llOwner=(LinearLayout) findViewById(R.id.ll_owner);
		tvOwner=(TextView) findViewById(R.id.tv_owner);
		etOwner=(EditText) findViewById(R.id.et_owner);
		llPhone=(LinearLayout) findViewById(R.id.ll_phone);
		tvPhone=(TextView) findViewById(R.id.tv_phone);
		etPhone=(EditText) findViewById(R.id.et_phone);
		
		llLocation=(LinearLayout) findViewById(R.id.ll_location);
		tvLocation=(TextView) findViewById(R.id.tv_location);
		tvLocationC=(TextView) findViewById(R.id.tv_location_content);
		ivLocationA=(ImageView) findViewById(R.id.iv_location_arrow);
		
		etNote=(EditText) findViewById(R.id.et_note);
		btnSubmit=(Button) findViewById(R.id.btn_submit);
		
		ivShadow1=(ImageView) findViewById(R.id.iv_shadow1);
		ivShadow2=(ImageView) findViewById(R.id.iv_shadow2);
		ivShadow3=(ImageView) findViewById(R.id.iv_shadow3);
		ivShadow4=(ImageView) findViewById(R.id.iv_shadow4);
		ivShadow5=(ImageView) findViewById(R.id.iv_shadow5);
		ivShadow6=(ImageView) findViewById(R.id.iv_shadow6);
		ivShadow7=(ImageView) findViewById(R.id.iv_shadow7);
		ivShadow8=(ImageView) findViewById(R.id.iv_shadow8);
		
		// Text is filled before sizes are applied, and listeners are attached last, once every
		// view is found and sized.
		setData();
		setTextsize();
		setControls();
		setOnClickListener();
	}
	
	/**
	 * 设置相关相关布局数据
	 */
	private void setData() {
		tvTopTitle.setText(R.string.malfunction_service);
		if(owner != null){
			etOwner.setText(owner.getName());
			etPhone.setText(owner.getPhone());
			if(address != null ){
				// Parts are concatenated with no separator, and a null part shows as "null".
				String addressStr = address.getProvince() + address.getCity() + address.getDistrict()
						+ address.getStreet() + address.getCommunity() + address.getNumber();
				tvAddressC.setText(addressStr);
			}
		}else{
			etPhone.setText(user.getPhone());
		}
	}
	
	/**
	 * 设置基准字体大小
	 */
	private void setTextsize() {
		TextView text12sp[]={tvAddress,tvAddressC,tvOwner,etOwner,
				etPhone,tvPhone,tvLocation,tvLocationC,etNote};
		// All nine views are scaled from the same stored textsize setting, so one preference
		// changes every label and input on the form.
		TextSizeUtil.setText12sp(this, textsize, text12sp);
	}
	
	/**
	 * 设置相关监听事件
	 */
	private void setOnClickListener() {
		rlReturn.setOnClickListener(mListener);
		llAddress.setOnClickListener(mListener);
		btnSubmit.setOnClickListener(mListener);
		llLocation.setOnClickListener(mListener);
	}
	
	/**
	 * One listener serves the return button, the address row, the fault-type row and the submit
	 * button, and picks the action by view id.
	 */
	public View.OnClickListener mListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.rl_btn_image:
				finish();
				overridePendingTransition(R.anim.in_from_left, 
						R.anim.out_to_right);
				break;
			case R.id.ll_address:
				Intent iF = new Intent(MalfunctionService.this, 
						FillInAddress.class);
				Bundle bundle = new Bundle();
				bundle.putInt("plate", mPlate);
				iF.putExtras(bundle);
				startActivity(iF);
				overridePendingTransition(R.anim.in_from_right, 
						R.anim.out_to_left);
				break;
			case R.id.ll_location:
				// A new popup is built on every tap and given the handler, so its selection
				// arrives in handleMessage as a what == 1 message.
				faultTypePW = new FaultTypePopupWindow(MalfunctionService.this, handler);
				faultTypePW.showAtLocation(llLocation, Gravity.BOTTOM, 0, 0);
				break;
			// Checks run in a fixed order: address, then non-empty owner and phone, then phone
			// format, then the trimmed note. The first check that fails shows its toast and
			// nothing is sent. Owner and phone are not trimmed, so an owner of "  " passes; a
			// phone of spaces passes the emptiness check but then fails isMobileNO.
			case R.id.btn_submit:
				Log.i(TAG,"tvAddressC---》"+tvAddressC.getText().toString());
				// The address counts as missing only while the content view still shows exactly
				// this prompt text; any other text passes.
				if(!"点击输入具体地址".equals(tvAddressC.getText().toString())){
					if(!"".equals(etOwner.getText().toString())
							&&!"".equals(etPhone.getText().toString())){
						if(isMobileNO(etPhone.getText().toString())){
							if(!"".equals(etNote.getText().toString().trim())){
								updateOwner();
							}else{
								Toast.makeText(MalfunctionService.this, "备注内容不能为空",Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(MalfunctionService.this, "请输入正确的手机号",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MalfunctionService.this, "业主信息和电话不能为空",Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(MalfunctionService.this, "地址不能为空",Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * 设置相关布局大小
	 */
	private void setControls() {
		ViewLocationTool.setLinearLayoutV(llAddress, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(ivAddress, 42, 50, 52);
		ViewLocationTool.setLinearLayoutH(tvAddress, 200, 132, 24);
		ViewLocationTool.setLinearLayoutH(tvAddressC, 677, 130, 0);
		ViewLocationTool.setLinearLayoutH(ivAddressA, 29, 53, 22);
		
		ViewLocationTool.setLinearLayoutV(llOwner, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(tvOwner, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(etOwner, 728, 132, 0);
		
		ViewLocationTool.setLinearLayoutV(llPhone, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvPhone, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(etPhone, 728, 132, 0);
		
		ViewLocationTool.setLinearLayoutV(llLocation, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvLocation, 250, 132, 52);
		ViewLocationTool.setLinearLayoutH(tvLocationC, 677, 132, 0);
		ViewLocationTool.setLinearLayoutH(ivLocationA, 29, 53, 22);
		
		ViewLocationTool.setLinearLayoutV(etNote, 1080, 393, 0);
		ViewLocationTool.setLinearLayoutV(btnSubmit, 984, 120, 70);
		
		ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow3, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow4, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow5, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow6, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow7, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow8, 1080, 3, 0);
	}
	
	/**
	 * The owner and address ids come from the stored data loaded in getSharedPreferences, not from
	 * the form; only name and phone are taken from the edit fields.
	 */
	private void updateOwner() {
		UpdateServer server = new UpdateServer("owner/update.action", this);
		server.setParameter("id",owner.getId().intValue());
		server.setParameter("name", etOwner.getText().toString());
		server.setParameter("address.id", address.getId().intValue());
		server.setParameter("phone", etPhone.getText().toString());
		server.execute();
	}
	
	/**
	 * Because success chains saveSharedPreferences and then addMalfunction, the repair record is
	 * sent only after the owner update succeeds.
	 */
	public class UpdateServer extends HttpAsyncTask{

		public UpdateServer(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, org.json.JSONArray result,org.json.JSONObject resultObect) {
			saveSharedPreferences();
			addMalfunction();
		}

		@Override
		protected void error(org.json.JSONObject resultObect) {
			// If the error object lacks "code" or "info", the JSONException is printed and no
			// toast appears.
			try {
				int code = resultObect.getInt("code");
				String info = resultObect.getString("info");
				Toast.makeText(MalfunctionService.this, "错误代码：" + code + "\n" + info,Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The address sent is rebuilt field by field from the stored Address, not from the displayed
	 * text, with town always empty. If a put throws, the object keeps only the fields put before
	 * it.
	 */
	private void addMalfunction(){
		JSONObject addressObject=new JSONObject();
		try {
			addressObject.put("province", address.getProvince());
			addressObject.put("city", address.getCity());
			addressObject.put("district", address.getDistrict());
			addressObject.put("town", "");
			addressObject.put("street", address.getStreet());
			addressObject.put("community", address.getCommunity());
			addressObject.put("number", address.getNumber());
		}catch (JSONException e) {
			e.printStackTrace();
		}
		Add add = new Add("repair/insert.action", this);
		add.setParameter("user.username",user.getUsername());
		add.setParameter("name", etOwner.getText().toString());
		add.setParameter("phone", etPhone.getText().toString());
		add.setParameter("address", addressObject.toString());
		add.setParameter("info", etNote.getText().toString());
		// The reason parameter is sent only when a fault type was chosen; while the view still
		// shows the prompt, it is left out entirely.
		if(!"请选择".equals(tvLocationC.getText().toString())){
			add.setParameter("reason",tvLocationC.getText().toString());
		}
		add.execute();
	}
	
	public class Add extends HttpAsyncTask{

		public Add(String url, Context context) {
			super(url, context);
		}

		/**
		 * On success the form is closed, so the next visit starts again from stored data.
		 */
		@Override
		protected void success(Gson gson, org.json.JSONArray result, org.json.JSONObject resultObect) {
			Toast.makeText(MalfunctionService.this, "提交成功",Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.in_from_right, 
					R.anim.out_to_left);
		}

		@Override
		protected void error(org.json.JSONObject resultObect) {
			try {
				int code = resultObect.getInt("code");
				String info = resultObect.getString("info");
				Toast.makeText(MalfunctionService.this, "错误代码：" + code + "\n" + info,Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将业主名称和电话保存到本地
	 */
	private void saveSharedPreferences() {
		String ownername = etOwner.getText().toString();
		String ownerphone = etPhone.getText().toString();
		// Storing the edited name and phone under "DEFAULT_USER" means the next
		// getSharedPreferences call pre-fills them.
		UserInfoUtil.updateOwner(MalfunctionService.this, "DEFAULT_USER", ownername, ownerphone);
	}
	
	/**
	 * 验证手机是否合法
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: 1, a second digit from 3 to 9, then 9 more digits; for
		// example 15912345678 matches and 12912345678 does not.
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData(); 
		switch(msg.what){
		case 1:
			String content = bundle.getString("faulttype");
			tvLocationC.setText(content);
			break;
		}
		return false;
	}
}
