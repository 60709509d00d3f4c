/*
 * Shows one order passed in the intent, with its status and an action that depends on the status
 * mark. setData fills the fields, parses the consignee and address JSON strings, and picks a pay
 * button, a delete button or no button. Paying goes through Billing.pay from PayPopupWindow; on
 * success the mark changes, the order is added to StaticData.listOrder and setData runs again.
 * Deleting asks for confirmation in HintConfirmPopupWindow, then DeleteOrder calls the server and
 * closes the screen with a result on success.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.config.StaticData;
import com.drabenia.ty.android.fragment.FinishFragment;
import com.drabenia.ty.android.popupwindow.HintConfirmPopupWindow;
import com.drabenia.ty.android.popupwindow.PayPopupWindow;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.VarietyTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.Billing;

/**
 * 类描述：订单详情；待付款的订单可以支付，已完成的订单可以删除
 */
public class OrderDetails extends Activity implements View.OnClickListener {

	/**
	 * Status marks compared against order.getMark(): Payment offers payment, Finish offers
	 * deletion, and any other value is shown as ongoing with the button hidden.
	 */
	private final int Payment = 10;
	private final int Finish = 80;

	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;
	private TextView tvNumber, tvProject, tvAmount, tvDate, tvOwner, tvPhone, tvAddress, tvResult;
	private Button btn;
	private PayPopupWindow payPW;
	private HintConfirmPopupWindow hcPW;

	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_details);
		// The caller must put the Order under the "order" extra; this screen reads it once and
		// changes its mark after payment.
		order = (Order) getIntent().getExtras().getSerializable("order");
		initView();
	}

	private void initView() {
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		tvTopTitle.setText(R.string.order_details);

		tvNumber = (TextView) findViewById(R.id.tv_order_number_content);
		tvProject = (TextView) findViewById(R.id.tv_order_project_content);
		tvAmount = (TextView) findViewById(R.id.tv_order_amount_content);
		tvDate = (TextView) findViewById(R.id.tv_order_date_content);
		tvOwner = (TextView) findViewById(R.id.tv_personal_owner_content);
		tvPhone = (TextView) findViewById(R.id.tv_personal_phone_content);
		tvAddress = (TextView) findViewById(R.id.tv_personal_address_content);
		tvResult = (TextView) findViewById(R.id.tv_result);
		btn = (Button) findViewById(R.id.btn);

		setData();
		int textsize = UserInfoUtil.getTextSize(this);
		TextSizeUtil.setText12sp(this, textsize,
				new TextView[] { tvNumber, tvProject, tvAmount, tvDate, tvOwner, tvPhone, tvAddress, tvResult });
		TextSizeUtil.setText14sp(this, textsize, new TextView[] { tvTopTitle, btn });
		btnReturn.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	private void setData() {
		// The amount is the price followed by the yuan suffix, e.g. 25.0 becomes "25.0元".
		tvNumber.setText(String.valueOf(order.getId()));
		tvProject.setText(order.getItem().getName());
		tvAmount.setText(order.getPrice() + "元");
		tvDate.setText(VarietyTool.getFormatDate(order.getDate(), VarietyTool.TimeSignal.minutes));
		// Consignee and address are JSON strings; missing keys become empty strings through
		// optString. If the consignee fails to parse, the address is skipped too, because both
		// share this try block.
		try {
			JSONObject consignee = new JSONObject(order.getConsignee());
			tvOwner.setText(consignee.optString("name"));
			tvPhone.setText(consignee.optString("phone"));
			JSONObject address = new JSONObject(order.getAddress());
			// The address parts are joined with no separators, e.g. city "B" and district "C" give
			// "BC".
			tvAddress.setText(address.optString("province") + address.optString("city") + address.optString("district")
					+ address.optString("street") + address.optString("community") + address.optString("number"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each call resets the button to visible, so only the default branch hides it; this
		// matters when setData is called again after payment.
		btn.setVisibility(View.VISIBLE);
		switch (order.getMark()) {
		case Payment:
			tvResult.setText(R.string.for_the_payment);
			btn.setText(R.string.immediate_payment);
			break;
		case Finish:
			tvResult.setText(R.string.has_been_completed);
			btn.setText(R.string.delete_order);
			break;
		default:
			tvResult.setText(R.string.ongoing);
			btn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_btn_image:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn:
			// The button is shown only for Payment and Finish, so the else branch handles a
			// finished order.
			if (order.getMark() == Payment) {
				payPW = new PayPopupWindow(this, payListener);
				payPW.setData(String.valueOf(order.getPrice()));
				payPW.showAtLocation(rlTop, Gravity.BOTTOM, 0, 0);
			} else {
				hcPW = new HintConfirmPopupWindow(this, deleteListener);
				hcPW.setData("提示", "确认删除订单？");
				hcPW.showAtLocation(rlTop, Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	/** 支付宝或微信支付 */
	private View.OnClickListener payListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than rl_pay_treasure is treated as the WeChat option.
			String way = v.getId() == R.id.rl_pay_treasure ? "alipay" : "weixin";
			payPW.controlsHide();
			// On success the mark becomes 20, which matches neither Payment nor Finish, so setData
			// shows the ongoing text and hides the button. The order is also added to the shared
			// list for other screens to read.
			if (Billing.pay(way, String.valueOf(order.getId()), String.valueOf(order.getPrice()))) {
				order.setMark(20);
				StaticData.listOrder.add(order);
				setData();
				Toast.makeText(OrderDetails.this, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OrderDetails.this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Hides the confirm popup for any button, and sends the delete request only for btn_confirm.
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hcPW.controlsHide();
			if (v.getId() == R.id.btn_confirm) {
				DeleteOrder delete = new DeleteOrder("form/delete.action", OrderDetails.this);
				// The server takes the ids parameter; here it carries this single order's id as an
				// int.
				delete.setParameter("ids", order.getId().intValue());
				delete.execute();
			}
		}
	};

	/**
	 * Server call that deletes the order and reports the outcome on this screen.
	 */
	public class DeleteOrder extends HttpAsyncTask {

		public DeleteOrder(String url, Context context) {
			super(url, context);
		}

		/**
		 * Returns FinishFragment.RESULT_OK to the caller before closing, so the caller can tell
		 * that a deletion happened.
		 */
		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			Toast.makeText(OrderDetails.this, "删除成功", Toast.LENGTH_SHORT).show();
			setResult(FinishFragment.RESULT_OK);
			finish();
		}

		@Override
		protected void error(JSONObject resultObject) {
			// On failure the screen stays open with the order unchanged.
			Toast.makeText(OrderDetails.this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
}
