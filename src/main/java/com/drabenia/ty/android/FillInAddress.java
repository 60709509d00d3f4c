/*
 * Lets the user enter or edit an address for the plate chosen by the caller, and saves it to the
 * server. initData reads the "plate" extra and, for the personal plate, the stored default user;
 * setData then fills the fields from that user's saved address. On save the street is required,
 * and the region label decides which request is sent: an empty label leads to an insert through
 * Server, a filled one to an update by id through UpdateServer. Each task's success writes the
 * result into the locally stored user and closes the screen, while error shows the server's code
 * and info.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.drabenia.ty.android.bean.Address;
import com.drabenia.ty.android.bean.Owner;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：地址管理 - 填写地址;
 */
public class FillInAddress extends Activity {
	private final String TAG = "FillInAddress";
	
	private int textsize;

	/**
	 * Values of the "plate" extra. Only personal loads a user and can reach the server; company
	 * only gets a toast on save.
	 */
	private final int personal = 1;
	private final int company = 2;
	private int mPlate;

	/**
	 * Set only when mPlate is personal and null otherwise, which is why every path that uses it
	 * sits inside a personal branch.
	 */
	private User user;

	private RelativeLayout rlTop;
	private RelativeLayout rlReturn;
	private TextView tvTopTitle;

	private LinearLayout llRegion;
	private TextView tvRegion;
	private TextView tvRegionC; // 地区
	private LinearLayout llStreet;
	private TextView tvStreet;
	private EditText etStreet; // 街道
	private LinearLayout llCommunity;
	private TextView tvCommunity;
	private EditText etCommunity; // 小区
	private LinearLayout llHouseNumber;
	private TextView tvHouseNumber;
	private EditText etHouseNumber; // 门牌号
	private LinearLayout llNote;
	private TextView tvNote;
	private EditText etNote; // 备注

	private ImageView ivShadow1;
	private ImageView ivShadow2;
	private ImageView ivShadow3;
	private ImageView ivShadow4;
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fill_in_address);
		initData();
		initView();
	}

	private void initData() {
		textsize = UserInfoUtil.getTextSize(this);
		// The launching intent must carry extras with an int "plate", because the result of
		// getExtras() is dereferenced directly.
		mPlate = getIntent().getExtras().getInt("plate");
		switch (mPlate) {
		case personal:
			user = UserInfoUtil.getUserInfo(this, "DEFAULT_USER");
			break;

		default:
			break;
		}
	}

	private void initView() {
		// header
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		rlReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		rlReturn.setVisibility(View.VISIBLE);

		llRegion = (LinearLayout) findViewById(R.id.ll_region);
		tvRegion = (TextView) findViewById(R.id.tv_region);
		tvRegionC = (TextView) findViewById(R.id.tv_region_content);
		llStreet = (LinearLayout) findViewById(R.id.ll_street);
		tvStreet = (TextView) findViewById(R.id.tv_street);
		etStreet = (EditText) findViewById(R.id.et_street);
		llCommunity = (LinearLayout) findViewById(R.id.ll_community);
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		etCommunity = (EditText) findViewById(R.id.et_community);
		llHouseNumber = (LinearLayout) findViewById(R.id.ll_house_number);
		tvHouseNumber = (TextView) findViewById(R.id.tv_house_number);
		etHouseNumber = (EditText) findViewById(R.id.et_house_number);
		llNote = (LinearLayout) findViewById(R.id.ll_note);
		tvNote = (TextView) findViewById(R.id.tv_note);
		etNote = (EditText) findViewById(R.id.et_note);
		ivShadow1 = (ImageView) findViewById(R.id.iv_shadow1);
		ivShadow2 = (ImageView) findViewById(R.id.iv_shadow2);
		ivShadow3 = (ImageView) findViewById(R.id.iv_shadow3);
		ivShadow4 = (ImageView) findViewById(R.id.iv_shadow4);
		btnSave = (Button) findViewById(R.id.btn_save);

		setData();
		setTextsize();
		setControls();
		setOnClickListener();
	}

	private void setData() {
		tvTopTitle.setText(R.string.fill_in_address);
		switch (mPlate) {
		case personal:
			// A user with no owner leaves every field and the region label blank, and the save
			// handler later reads the blank label as "insert a new address".
			if (user.getOwner() != null) {
				Address address = user.getOwner().getAddress();
				// The parts are joined with no separator, so province "A", city "B" and district
				// "C" show as "ABC".
				String region = address.getProvince() + address.getCity() + address.getDistrict();
				tvRegionC.setText(region);
				etStreet.setText(address.getStreet());
				etCommunity.setText(address.getCommunity());
				etHouseNumber.setText(address.getNumber());
				etNote.setText(address.getRemark());
			}
			break;

		default:
			break;
		}
	}

	private void setTextsize() {
		TextView[] text12sp = new TextView[] { tvRegion, tvRegionC, tvStreet,
				etStreet, tvCommunity, etCommunity, tvHouseNumber,
				etHouseNumber, tvNote, etNote };
		TextView[] text14sp = new TextView[] { tvTopTitle, btnSave };
		TextSizeUtil.setText12sp(this, textsize, text12sp);
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}

	private void setOnClickListener() {
		rlReturn.setOnClickListener(mListener);
		btnSave.setOnClickListener(mListener);
	}

	/**
	 * Labels and inputs use the same widths in every row (216 for each label, 760 for each field)
	 * so the columns align.
	 */
	private void setControls() {
		ViewLocationTool.setLinearLayoutV(llRegion, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(tvRegion, 216, 132, 52);
		ViewLocationTool.setLinearLayoutH(tvRegionC, 760, 132, 0);
		ViewLocationTool.setLinearLayoutV(llStreet, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(tvStreet, 216, 132, 52);
		ViewLocationTool.setLinearLayoutH(etStreet, 760, 132, 0);
		ViewLocationTool.setLinearLayoutV(llCommunity, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvCommunity, 216, 132, 52);
		ViewLocationTool.setLinearLayoutH(etCommunity, 760, 132, 0);
		ViewLocationTool.setLinearLayoutV(llHouseNumber, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvHouseNumber, 216, 132, 52);
		ViewLocationTool.setLinearLayoutH(etHouseNumber, 760, 132, 0);
		ViewLocationTool.setLinearLayoutV(llNote, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvNote, 216, 132, 52);
		ViewLocationTool.setLinearLayoutH(etNote, 760, 132, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow3, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow4, 1080, 3, 3);
		ViewLocationTool.setLinearLayoutV(btnSave, 984, 120, 120);
	}

	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_btn_image:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			case R.id.btn_save:
				// Only the street is mandatory. A blank community or house number shows a long
				// warning toast, but the save still goes ahead.
				if (!"".equals(etStreet.getText().toString())) {
					if ("".equals(etCommunity.getText().toString()) || "".equals(etHouseNumber.getText().toString())) {
						Toast.makeText(FillInAddress.this, "您的地址信息可能不够详细，请在6小时内保持手机畅通", Toast.LENGTH_LONG).show();
					}
					// Only setData fills the region label, and only from a saved address, so the
					// label marks whether an address exists. With plate 1 and no owner it stays
					// empty and connectServer runs; with plate 1 and an owner, updateAddress runs.
					if ("".equals(tvRegionC.getText().toString())) {
						// 尚无地区信息：新增地址
						switch (mPlate) {
						case personal:
							connectServer();
							break;
						case company:
							Toast.makeText(FillInAddress.this, "公司地址暂未开通无法保存", Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
					}else {
						// Only the personal plate can update an address. Any other plate falls
						// through and nothing is sent.
						switch (mPlate) {
						case personal:
							updateAddress();
							break;

						default:
							break;
						}
					}
				}else {
					Toast.makeText(FillInAddress.this, "街道信息不能为空", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};
	

	/**
	 * 添加地址信息
	 */
	private void connectServer() {
		// Province, city and district are sent as fixed values rather than read from the form, and
		// town is always blank.
		Server server = new Server("address/insert.action", this);
		// user is non-null here because this method is reached only on the personal plate.
		server.setParameter("username", user.getUsername());
		server.setParameter("province", "河南省");
		server.setParameter("city", "许昌市");
		server.setParameter("district", "禹州市");
		server.setParameter("town", "");
		server.setParameter("street", etStreet.getText().toString());
		server.setParameter("community", etCommunity.getText().toString());
		server.setParameter("number", etHouseNumber.getText().toString());
		server.setParameter("remark", etNote.getText().toString());
		server.execute();
	}

	/**
	 * 更新地址信息
	 * */
	private void updateAddress() {
		UpdateServer server = new UpdateServer("address/update.action", this);
		// This runs only when the region label is non-empty, which means setData found an owner,
		// so getOwner() and its address are set. The id is unboxed to int.
		server.setParameter("id", user.getOwner().getAddress().getId().intValue());
		server.setParameter("town", "");
		server.setParameter("street", etStreet.getText().toString());
		server.setParameter("community", etCommunity.getText().toString());
		server.setParameter("number", etHouseNumber.getText().toString());
		server.setParameter("remark", etNote.getText().toString());
		server.execute();
	}
	
	
	/**
	 * Insert request. On success the response object is parsed as a full Owner that replaces the
	 * stored one, so other screens see the new address.
	 */
	public class Server extends HttpAsyncTask {
		public Server(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			Log.v(TAG, "Server  添加地址成功      object--->"+object);
			Toast.makeText(FillInAddress.this, "地址保存成功", Toast.LENGTH_SHORT).show();
			Owner owner = gson.fromJson(object.toString(), Owner.class);
			UserInfoUtil.updateOwner(FillInAddress.this, "DEFAULT_USER", owner);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

		@Override
		protected void error(JSONObject resultObject) {
			// If the result lacks "code" or "info", the JSONException is printed and no toast
			// appears.
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(FillInAddress.this, "错误代码：" + code + "\n" + info,
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Update request. The response body is not read; the values still in the form are copied into
	 * the stored owner's address instead.
	 */
	public class UpdateServer extends HttpAsyncTask{
		public UpdateServer(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			Toast.makeText(FillInAddress.this, "地址保存成功", Toast.LENGTH_SHORT).show();
			// The fields are read after the request returns, so an edit made while it was in
			// flight is what gets stored locally.
			String street = etStreet.getText().toString();
			String community = etCommunity.getText().toString();
			String number = etHouseNumber.getText().toString();
			String remark = etNote.getText().toString();
			UserInfoUtil.updateOwnerAddress(FillInAddress.this, "DEFAULT_USER", street, community, number, remark);
			// Both success paths close with the right-to-left slide, unlike the return button's
			// left-to-right one.
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

		@Override
		protected void error(JSONObject resultObject) {
			// Handled the same way as in Server.error: a missing "code" or "info" is printed and
			// no toast appears.
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(FillInAddress.this, "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
}
