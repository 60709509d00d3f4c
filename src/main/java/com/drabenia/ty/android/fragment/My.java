/*
 * Builds the account screen: it inflates fragment_my, reads the stored user and text size through
 * UserInfoUtil, fills in the name and avatar, sizes each row with ViewLocationTool and sends row
 * taps through one shared listener. The user field is the shared state that drives the screen. It
 * is loaded on creation and again on every resume, and the tap handler checks it to choose between
 * Login and the target screen. Some rows open activities, some show a popup anchored on the liubai
 * view, and the version row starts a VersionUpdate request whose callbacks report the result.
 */
package com.drabenia.ty.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.AccountDetails;
import com.drabenia.ty.android.AnagementSet;
import com.drabenia.ty.android.Login;
import com.drabenia.ty.android.MalfunctionService;
import com.drabenia.ty.android.MyBillActivity;
import com.drabenia.ty.android.MyOrderActivity;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.popupwindow.FeedbackPopupWindow;
import com.drabenia.ty.android.popupwindow.NotOpenedPopupWindow;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.ImageDisplayTool;
import com.drabenia.ty.android.tool.RoundImageView;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in initView and kept in fields, so onResume and the listener can update
 * them without searching the layout again.
 */
public class My extends Fragment {

	private LinearLayout llMiddle;
	private RelativeLayout rlTop,rlUser,rlCollection,rlShoppingCart,rlMalfunctionService,rlMyBill,
	rlMyOrder,rlDiscountCoupon,rlMyNews,rlFeedback,rlVersionUpdate,rlAnagementSettings;
	private ImageView arrowMyBill,arrowMyOrder,arrowDiscountCoupon,liubai,ivCollection,ivShoppingCart,
	ivMalfunctionService,	ivMyBill,ivMyOrder,ivDiscountCoupon,ivFeedback,ivMyNews,ivVersionUpdate,ivAnagementSettings,
	arrowFeedback,arrowMyNews,arrowVersionUpdate,arrowAnagementSetting,ivShadow1, ivShadow2, ivShadow3, ivShadow4, ivShadow5;
	private TextView tvMyBill,tvMyOrder,lineSpacing1,lineSpacing4, lineSpacing5, lineSpacing2,lineSpacing3,tvDiscountCoupon,tvCollection,
	tvMyNews,tvFeedback,tvVersionUpdate,tvUserName,tvTitle,tvMalfunctionService,tvAnagementSettings,tvShoppingCart;

	private RoundImageView ivRound;
	/**
	 * Root of the inflated layout, kept so onResume can pass it back to initData.
	 */
	private View v;

	/**
	 * Null means no one is logged in; setData and mListener both branch on this.
	 */
	private User user;
	private FeedbackPopupWindow FeedbackPW;
	private NotOpenedPopupWindow notopenPW;
	
	/**
	 * Values sent to Login as the "plate" extra, one per protected row: 2 for malfunction service,
	 * 0 for bill and 5 for order. Login receives only the number, so changing one changes what
	 * Login is told about where the tap came from.
	 */
	private int myguzhang = 2;
	private int myzhangdan = 0;
	private int mydingdan = 5;
	
	/**
	 * Setting read from UserInfoUtil, handed unchanged to TextSizeUtil in setTextsize.
	 */
	private int textsize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initData must run before initView, because initView ends with setData, which reads user
		// to choose between the nickname and the logged-out text.
		v = inflater.inflate(R.layout.fragment_my, container, false);
		initData(v);
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// User and text size are read again on every resume, so a login or settings change made in
		// another activity shows up when this fragment returns. onCreateView has already run, so
		// the views that setData and setTextsize touch exist.
		initData(v);
		setTextsize();
		setData();
		
	}

	private void initData(View v) {

		// The user is looked up under the "DEFAULT_USER" key; a null result puts the whole screen
		// in its logged-out state.
		textsize = UserInfoUtil.getTextSize(getActivity());
		//读取登录用户的信息
		user = UserInfoUtil.getUserInfo(getActivity(), "DEFAULT_USER");
		Log.i("My", "getSharedPreferences   user--->"+user);
		
	}

	private void initView(View v) {

		rlTop = (RelativeLayout) v.findViewById(R.id.rl_top);
		// The title is searched inside rl_top rather than the whole layout.
		tvTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		
		rlUser = (RelativeLayout) v.findViewById(R.id.rl_user);
		ivRound = (RoundImageView) v.findViewById(R.id.iv_user);
		tvUserName = (TextView) v.findViewById(R.id.tv_username);
		llMiddle = (LinearLayout) v.findViewById(R.id.ll_middle);
		ivCollection = (ImageView) v.findViewById(R.id.iv_collection);
		ivShoppingCart = (ImageView) v.findViewById(R.id.iv_shopping_cart);
		tvCollection = (TextView) v.findViewById(R.id.tv_collection);
		tvShoppingCart = (TextView) v.findViewById(R.id.tv_shopping_cart);
		rlCollection = (RelativeLayout) v.findViewById(R.id.rl_collection);
		rlShoppingCart = (RelativeLayout) v.findViewById(R.id.rl_shopping_cart);
		rlMalfunctionService = (RelativeLayout) v.findViewById(R.id.rl_malfunction_service);
		ivMalfunctionService = (ImageView) v.findViewById(R.id.iv_malfunction_service);
		tvMalfunctionService = (TextView) v.findViewById(R.id.tv_malfunction_service);
		rlMyBill = (RelativeLayout) v.findViewById(R.id.rl_my_bill);
		ivMyBill = (ImageView) v.findViewById(R.id.iv_my_bill);
		tvMyBill = (TextView) v.findViewById(R.id.tv_my_bill);
		arrowMyBill = (ImageView) v.findViewById(R.id.arrow_my_bill);
		rlMyOrder = (RelativeLayout) v.findViewById(R.id.rl_my_order);
		ivMyOrder = (ImageView) v.findViewById(R.id.iv_my_order);
		tvMyOrder = (TextView) v.findViewById(R.id.tv_my_order);
		arrowMyOrder = (ImageView) v.findViewById(R.id.arrow_my_order);
		rlDiscountCoupon = (RelativeLayout) v.findViewById(R.id.rl_discount_coupon);
		ivDiscountCoupon = (ImageView) v.findViewById(R.id.iv_discount_coupon);
		tvDiscountCoupon = (TextView) v.findViewById(R.id.tv_discount_coupon);
		arrowDiscountCoupon = (ImageView) v.findViewById(R.id.arrow_discount_coupon);
		rlMyNews = (RelativeLayout) v.findViewById(R.id.rl_my_news);
		ivMyNews = (ImageView) v.findViewById(R.id.iv_my_news);
		tvMyNews = (TextView) v.findViewById(R.id.tv_my_news);
		arrowMyNews = (ImageView) v.findViewById(R.id.arrow_my_news);
		rlFeedback = (RelativeLayout) v.findViewById(R.id.rl_feedback);
		ivFeedback = (ImageView) v.findViewById(R.id.iv_feedback);
		tvFeedback = (TextView) v.findViewById(R.id.tv_feedback);
		arrowFeedback = (ImageView) v.findViewById(R.id.arrow_feedback);
		rlVersionUpdate = (RelativeLayout) v.findViewById(R.id.rl_version_update);
		ivVersionUpdate = (ImageView) v.findViewById(R.id.iv_version_update);
		tvVersionUpdate = (TextView) v.findViewById(R.id.tv_version_update);
		arrowVersionUpdate = (ImageView) v.findViewById(R.id.arrow_version_update);
		rlAnagementSettings = (RelativeLayout) v.findViewById(R.id.rl_anagement_settings);
		ivAnagementSettings = (ImageView) v.findViewById(R.id.iv_anagement_settings);
		tvAnagementSettings = (TextView) v.findViewById(R.id.tv_anagement_settings);
		arrowAnagementSetting = (ImageView) v.findViewById(R.id.arrow_anagement_settings);
		
		lineSpacing1 = (TextView) v.findViewById(R.id.tv_line_spacing1);
		lineSpacing2 = (TextView) v.findViewById(R.id.tv_line_spacing2);
		lineSpacing3 = (TextView) v.findViewById(R.id.tv_line_spacing3);
		lineSpacing4 = (TextView) v.findViewById(R.id.tv_line_spacing4);
		lineSpacing5 = (TextView) v.findViewById(R.id.tv_line_spacing5);
    	// liubai is also the anchor passed to showAtLocation for every popup this fragment opens.
    	liubai = (ImageView) v.findViewById(R.id.liubai);
    	
    	ivShadow1 = (ImageView) v.findViewById(R.id.iv_shadow1);
    	ivShadow2 = (ImageView) v.findViewById(R.id.iv_shadow2);
    	ivShadow3 = (ImageView) v.findViewById(R.id.iv_shadow3);
    	ivShadow4 = (ImageView) v.findViewById(R.id.iv_shadow4);
    	ivShadow5 = (ImageView) v.findViewById(R.id.iv_shadow5);

		// Order matters: the text and avatar are set first, then sizes and positions, then click
		// handlers. Each step needs only the lookups above.
		setData();
		setLayout();
		setOnClickListener();
	}

	private void setTextsize() {
		// tvUserName is passed to both calls, and the 14sp call comes second, so whatever it
		// applies is applied after the 12sp one.
		TextView[] text12sp ={tvUserName,tvShoppingCart,tvMalfunctionService,tvMyBill,tvMyOrder,tvDiscountCoupon,
				tvMyNews,tvFeedback,tvVersionUpdate,tvAnagementSettings,tvCollection,tvUserName};
		TextView[] text14sp ={tvUserName};
		
		TextSizeUtil.setText12sp(getActivity(), textsize, text12sp );
		TextSizeUtil.setText14sp(getActivity(), textsize, text14sp );
		
	}

	
	/**
	 * The avatar address is built from the server base, the username and the icon name. For
	 * username "abc" and icon "1.png" it ends in "User/abc/Icon/1.png". With no user, a fixed
	 * string is passed instead, so ImageDisplayTool still gets a non-null address.
	 */
	private void setData() {
		tvTitle.setText(R.string.my);
		//头像
		String hUrl;
		if (user != null) {
			tvUserName.setText(user.getNickname());
			hUrl = StaticVariable.getSERVER_URL() + "User/" + user.getUsername() + "/Icon/" + user.getIcon();
			ImageDisplayTool.headPortrait(ivRound, hUrl);
		}else{
			// Shown in place of a nickname; tapping the avatar then opens Login through mListener.
			tvUserName.setText("点击登录");
			hUrl = "www.app-vendor.example";
			ImageDisplayTool.headPortrait(ivRound, hUrl);
		}
	}
	
	/**
	 * Each call passes a view and a set of numbers to ViewLocationTool. The numbers are kept as
	 * they are, since the tool decides how they map to the screen.
	 */
	private void setLayout() {
		ViewLocationTool.setLinearLayoutV(rlUser, 1080, 430, 0);
		ViewLocationTool.setRelativeLayout(ivRound, 200, 200, 110, 440);
		ViewLocationTool.setRelativeLayout(tvUserName, 1080, 120, 310, 0);
		
		ViewLocationTool.setLinearLayoutV(llMiddle, 1080, 190, 0);
		ViewLocationTool.setRelativeLayout(ivCollection, 90, 90, 16, 132);
		ViewLocationTool.setRelativeLayout(ivShoppingCart, 90, 90, 16, 135);
		ViewLocationTool.setRelativeLayout(ivMalfunctionService, 90, 90, 16, 138);
		ViewLocationTool.setRelativeLayout(tvCollection, 360, 90, 100, 0);
		ViewLocationTool.setRelativeLayout(tvShoppingCart, 360, 90, 100, 0);
		ViewLocationTool.setRelativeLayout(tvMalfunctionService, 360, 90, 100, 0);
		
		// The seven list rows, bill through settings, repeat the same four calls with the same
		// values, so the icon, text and arrow line up from row to row. Changing one row alone
		// breaks that match.
		ViewLocationTool.setLinearLayoutV(rlMyBill, 1080, 132, 0);
		ViewLocationTool.setRelativeLayout(ivMyBill, 80, 80, 26, 48);
		ViewLocationTool.setRelativeLayout(tvMyBill, 360, 132, 0, 176);
		ViewLocationTool.setRelativeLayout(arrowMyBill, 29, 53, 38, 998);
		
		ViewLocationTool.setLinearLayoutV(rlMyOrder, 1080, 132, 0);
		ViewLocationTool.setRelativeLayout(ivMyOrder, 80, 80, 26, 48);
		ViewLocationTool.setRelativeLayout(tvMyOrder, 360, 132, 0, 176);
		ViewLocationTool.setRelativeLayout(arrowMyOrder, 29, 53, 38, 998);

		ViewLocationTool.setLinearLayoutV(rlDiscountCoupon, 1080, 132, 0);
		ViewLocationTool.setRelativeLayout(ivDiscountCoupon, 80, 80, 26, 48);
		ViewLocationTool.setRelativeLayout(tvDiscountCoupon, 360, 132, 0, 176);
		ViewLocationTool.setRelativeLayout(arrowDiscountCoupon, 29, 53, 38, 998);

		ViewLocationTool.setLinearLayoutV(rlMyNews, 1080, 132, 0);
		ViewLocationTool.setRelativeLayout(ivMyNews, 80, 80, 26, 48);
		ViewLocationTool.setRelativeLayout(tvMyNews, 360, 132, 0, 176);
		ViewLocationTool.setRelativeLayout(arrowMyNews, 29, 53, 38, 998);

		ViewLocationTool.setLinearLayoutV(rlFeedback, 1080, 132, 0);
		ViewLocationTool.setRelativeLayout(ivFeedback, 80, 80, 26, 48);
		ViewLocationTool.setRelativeLayout(tvFeedback, 360, 132, 0, 176);
		ViewLocationTool.setRelativeLayout(arrowFeedback, 29, 53, 38, 998);

		ViewLocationTool.setLinearLayoutV(rlVersionUpdate, 1080, 132, 0);
		ViewLocationTool.setRelativeLayout(ivVersionUpdate, 80, 80, 26, 48);
		ViewLocationTool.setRelativeLayout(tvVersionUpdate, 360, 132, 0, 176);
		ViewLocationTool.setRelativeLayout(arrowVersionUpdate, 29, 53, 38, 998);

		ViewLocationTool.setLinearLayoutV(rlAnagementSettings, 1080, 132, 0);
		ViewLocationTool.setRelativeLayout(ivAnagementSettings, 80, 80, 26, 48);
		ViewLocationTool.setRelativeLayout(tvAnagementSettings, 360, 132, 0, 176);
		ViewLocationTool.setRelativeLayout(arrowAnagementSetting, 29, 53, 38, 998);
		
		ViewLocationTool.setLinearLayoutV(liubai, 1080, 35, 0);
		
		ViewLocationTool.setLinearLayoutV(lineSpacing1, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(lineSpacing2, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(lineSpacing3, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(lineSpacing4, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(lineSpacing5, 1080, 3, 0);
		
		// Shadows 2 and 4 get 35 as their last value where the other three get 0. It is the same
		// number as the liubai height above.
		ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow3, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow4, 1080, 3, 35);
		ViewLocationTool.setLinearLayoutV(ivShadow5, 1080, 3, 0);
	}

	/**
	 * Every tappable row and the avatar share mListener, which tells them apart by view id.
	 * Collection and shopping cart have no case of their own and fall to default.
	 */
	private void setOnClickListener() {
		ivRound.setOnClickListener(mListener);
		rlMyOrder.setOnClickListener(mListener);
		rlMyBill.setOnClickListener(mListener);
		rlMalfunctionService.setOnClickListener(mListener);
		rlCollection.setOnClickListener(mListener);
		rlShoppingCart.setOnClickListener(mListener);
		rlDiscountCoupon.setOnClickListener(mListener);
		rlMyNews.setOnClickListener(mListener);
		rlFeedback.setOnClickListener(mListener);
		rlVersionUpdate.setOnClickListener(mListener);
		rlAnagementSettings.setOnClickListener(mListener);

	}

	/**
	 * Public field, so it is created with the fragment, before setOnClickListener reads it.
	 */
	public OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			// The switch parameter v is the tapped view and hides the fragment's root field v
			// inside this method.
			switch (v.getId()) {
			case R.id.iv_user:
				// Only the avatar, malfunction service, bill and order rows depend on login.
				// Coupon, news, feedback, version and settings act the same either way.
				if (user == null) { // 未登录
					intent = new Intent(getActivity(),Login.class);
					startActivity(intent);
				}else {
					intent = new Intent(getActivity(),AccountDetails.class);
					startActivity(intent);
				}
				break;
				
			case R.id.rl_malfunction_service:
				if (user == null) { // 未登录
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			    	intent = new Intent(getActivity(),Login.class);
			    	// Login also shows a toast first, so the user sees why the login screen opened
			    	// instead of the requested one.
			    	intent.putExtra("plate", myguzhang);
					startActivity(intent);
				}else{
					intent = new Intent(getActivity(),MalfunctionService.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_my_bill:
				if (user == null) { // 未登录
					Toast.makeText(getActivity(), "查询订单请先登录", Toast.LENGTH_SHORT).show();
			    	intent = new Intent(getActivity(),Login.class);
			    	intent.putExtra("plate", myzhangdan);
					startActivity(intent);
				}else{
					intent = new Intent(getActivity(),MyBillActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.rl_my_order:
				if (user == null) { // 未登录
					Toast.makeText(getActivity(), "查询订单请先登录", Toast.LENGTH_SHORT).show();
			    	intent = new Intent(getActivity(),Login.class);
			    	intent.putExtra("plate", mydingdan);
					startActivity(intent);
				}else{
					intent = new Intent(getActivity(),MyOrderActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_discount_coupon:
				// A new popup is built on each tap and stored in notopenPW, which replaces the
				// earlier reference.
				notopenPW = new NotOpenedPopupWindow(getActivity());
				notopenPW.setData("提示","暂无礼券");
				// The anchor is searched through the activity, not the fragment's root, so the tap
				// works only while this layout is attached to that activity.
				notopenPW.showAtLocation(getActivity().findViewById(
						R.id.liubai), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.rl_my_news:
				notopenPW = new NotOpenedPopupWindow(getActivity());
				notopenPW.setData("提示","暂无消息");
				notopenPW.showAtLocation(getActivity().findViewById(
						R.id.liubai), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.rl_feedback:
				// The feedback popup is shown without setData and keeps its own content.
				FeedbackPW = new FeedbackPopupWindow(getActivity());
				FeedbackPW.showAtLocation(getActivity().findViewById(
						R.id.liubai), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.rl_version_update:
				versionUpdate();
				break;
			// Settings opens without a user check.
			case R.id.rl_anagement_settings:
				Intent anagementSet = new Intent(getActivity(), AnagementSet.class);
				startActivity(anagementSet);
				break;
			// Any registered id without its own case, here collection and shopping cart, shows the
			// same popup with a fixed message.
			default:
				notopenPW = new NotOpenedPopupWindow(getActivity());
				notopenPW.setData("提示","暂未开放");
				notopenPW.showAtLocation(getActivity().findViewById(
						R.id.liubai), Gravity.BOTTOM, 0, 0);
				break;
			}
			// Runs after every branch, including ones that only show a popup or toast and start no
			// activity.
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	};

	
	private void versionUpdate() {
		// The request goes to the "mobile/verify.action" path. HttpAsyncTask calls success or
		// error on this object when the response comes back.
		VersionUpdate versionUpdate = new VersionUpdate("mobile/verify.action",getActivity());
		versionUpdate.execute();
	}

	/**
	 * Inner class rather than static, so its callbacks can reach getActivity() and the notopenPW
	 * field of the fragment that started it.
	 */
	public class VersionUpdate extends HttpAsyncTask {
		public VersionUpdate(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			// The response can arrive after the fragment has left its activity; returning here
			// keeps the popup code from calling methods on a null activity.
			if (getActivity() == null) {
				return;
			}
			notopenPW = new NotOpenedPopupWindow(getActivity());
			// The fixed message is shown without reading gson, array or object, so any successful
			// reply gives the same result.
			notopenPW.setData("提示","当前为最新版本！");
			notopenPW.showAtLocation(getActivity().findViewById(
					R.id.liubai), Gravity.BOTTOM, 0, 0);

		}

		// 失败后回退的方法
		@Override
		protected void error(JSONObject resultObject) {
			if (getActivity() == null) {
				return;
			}
			try {
				// Both "code" and "info" must be in the error object. If either is missing, getInt
				// or getString throws, the trace is printed and no toast appears.
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(getActivity(),
						"错误代码：" + code + "\n" + info,
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
