/*
 * Runs the sign-in screen. It checks a mobile number and a password, then sends them to the login
 * endpoint through the inner HttpAsyncTask subclass. On success it saves the returned user
 * locally: it adds or updates a username/icon row in the SQLite database and stores the user
 * through UserInfoUtil. It then opens a follow-up screen chosen by the "plate" extra and closes
 * itself. The account arrow shows the stored accounts in a popup. A pick arrives through
 * handleMessage, which fills the account field and loads that account's avatar.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.popupwindow.AccountLoginPopupWindow;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.ImageDisplayTool;
import com.drabenia.ty.android.tool.RoundImageView;
import com.drabenia.ty.android.tool.SQLiteDataBaseUtil;
import com.drabenia.ty.android.tool.Sqliteopendhelper;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：登录界面
 */
public class Login extends Activity implements Handler.Callback{

	private RelativeLayout rlTop,btnReturn;
	private TextView tvTopTitle,tvForgotPassword,tvCreateAccount;
	private RoundImageView ivRound;
	private EditText etAccount,etPassword;
	private ImageView ivAccount;
	private Button btnLogin;
	
	/**
	 * Scale factor read in initData and applied by setTextsize, so initData must run before
	 * initView.
	 */
	private int textsize;
	/**
	 * Account passed in by the caller; when the extra is absent it stays null and the account
	 * field is left empty.
	 */
	private String username;
	
	private SQLiteDatabase db;
	private Sqliteopendhelper sqliteopendhelper;
	
	/**
	 * Rows last loaded for the account popup; handleMessage indexes into this list, so it must be
	 * the same list the popup was built from.
	 */
	private List<Map<String, Object>> oList;
	private Handler handler;
	private AccountLoginPopupWindow accountPW;
	
	/**
	 * These values are compared with the "plate" extra in Server.success; any other value,
	 * including 3 or 4, opens no further screen.
	 */
	private final int zhangdan = 0;
	private final int chongzhiH = 1;
	private final int guzhang = 2;
	private final int mydingdan = 5;
	/**
	 * Defaults to -1 when the extra is missing, which takes the default branch so a successful
	 * login just closes this screen.
	 */
	private int mPlate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		// Order matters: initData supplies username and textsize used by initView, and init opens
		// the database that the click handlers query.
		initData();
		init();
		initView();
	}
	
	private void initData() {
		mPlate = getIntent().getIntExtra("plate", -1);
		username = getIntent().getStringExtra("username");
		Log.e("Login", "initData   username--->" + username);
		textsize = UserInfoUtil.getTextSize(this);
	}

	private void init(){
		// The account database is opened once for this screen, is used for both the queries and
		// the writes below, and is closed when the screen is destroyed.
		sqliteopendhelper = new Sqliteopendhelper(this, "user.db", null, 1);
		db = sqliteopendhelper.getReadableDatabase();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the helper also closes the database opened in init.
		sqliteopendhelper.close();
	}
	
	/**
	 * Adds or updates one row per username: if the query for the returned username finds no rows,
	 * the name and icon are inserted; otherwise only the icon is updated. A missing "username" or
	 * "icon" key is logged and the row is skipped, but login still proceeds.
	 */
	private void insertData(JSONObject object) {
		try {
			List<Map<String, Object>> oList = SQLiteDataBaseUtil.query(db, object.getString("username"));
			if (oList.size() == 0) {
				SQLiteDataBaseUtil.insertInto(db, object.getString("username"),//用户名
						object.getString("icon"));//头像
			} else {
				SQLiteDataBaseUtil.updateIcon(db, object.getString("icon"),object.getString("username"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initView(){
		// Passing this activity as the callback routes messages sent by the account popup to
		// handleMessage.
		handler = new Handler(this);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		tvTopTitle.setText(R.string.login);
		
		ivRound = (RoundImageView) findViewById(R.id.iv_user);
		etAccount = (EditText) findViewById(R.id.et_account);
		ivAccount = (ImageView) findViewById(R.id.iv_account_select);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin  = (Button) findViewById(R.id.btn_login);
		tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
		tvCreateAccount = (TextView) findViewById(R.id.tv_create_account);
		
		if (username != null) {
			etAccount.setText(username);
		}
		
		setTextsize();
		setControls();
		setOnClickListener();
	}
	
	private void setTextsize() {
		TextView[] text12sp = { etAccount, etPassword, tvForgotPassword, tvCreateAccount};
		TextView[] text14sp = { tvTopTitle, btnLogin};
		TextSizeUtil.setText12sp(this, textsize, text12sp);
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}
	
	private void setOnClickListener(){
		btnReturn.setOnClickListener(mListener);
		btnLogin.setOnClickListener(mListener);
		tvForgotPassword.setOnClickListener(mListener);
		tvCreateAccount.setOnClickListener(mListener);
		ivAccount.setOnClickListener(mListener);
	}

	/**
	 * The request runs asynchronously; its outcome comes back through Server.error or
	 * Server.success, not through this method.
	 */
	private void connectServer(String phone,String password){
		Server server = new Server("users/login.action", this);
		server.setParameter("username", phone);
		server.setParameter("password", password);
		server.execute();
	}
	
	/**
	 * 从服务器端登录之后，返回的登录信息中解析出来的用户信息；主要是利用Gson类来进行json字符串到实体类的解析封装，
	 * 要求解析的json字符串中的Key值必须与实体类中的属性名一样。
	 * 
	 */
	public class Server extends HttpAsyncTask {

		public Server(String url, Context context) {
			super(url, context);
		}
		
		@Override
		protected void error(JSONObject resultObject) {
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(Login.this, "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void success(Gson gson,JSONArray resultArray, JSONObject resultObject){
			Log.i("", "登录成功返回的用户数据        object---->" + resultObject);
			// The local account row is written before parsing, so it is saved even if the Gson
			// step later fails.
			insertData(resultObject);
			User user = gson.fromJson(resultObject.toString(), User.class);
			//保存登陆用户数据的全局变量  && 保存登陆用户数据的共享参数
			UserInfoUtil.saveUserInfo(Login.this, user,true);
			UserInfoUtil.saveUserInfo(Login.this, user.getUsername(), resultObject.toString());
			// For example, plate 5 opens MyOrderActivity and plate 0 opens MyBillActivity; in
			// every case this screen then finishes.
			switch (mPlate) {
			case zhangdan:
				Intent iBill = new Intent(Login.this, MyBillActivity.class);
				startActivity(iBill);
				break;
			case chongzhiH:
				Intent iO = new Intent(Login.this, OrderActivity.class);
				startActivity(iO);
				break;
			case guzhang:
				Intent im = new Intent(Login.this, MalfunctionService.class);
				startActivity(im);
				break;
			case mydingdan:
				Intent iOrder = new Intent(Login.this, MyOrderActivity.class);
				startActivity(iOrder);
				break;
			default:
				break;
			}
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	public boolean isMobileNO(String mobiles){
        // The mobile pattern accepts exactly 11 digits: 1, a second digit from 3 to 9, then 9 more
        // digits. Any other input fails, so it never reaches the server.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

	private void setControls() {
		ViewLocationTool.setRelativeLayout(rlTop, 1080, 130, 0, 0);
		ViewLocationTool.setRelativeLayout(ivRound, 200, 200, 200, 440);
		ViewLocationTool.setRelativeLayout(etAccount, 1000, 120, 474, 40);
		ViewLocationTool.setRelativeLayout(ivAccount, 120, 120, 474, 920);
		ViewLocationTool.setRelativeLayout(etPassword, 1000, 120, 592, 40);
		ViewLocationTool.setRelativeLayout(btnLogin, 1000, 120, 736, 40);
		ViewLocationTool.setRelativeLayout(tvForgotPassword, 360, 100, 880, 40);
		ViewLocationTool.setRelativeLayout(tvCreateAccount, 360, 100, 880, 680);
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_btn_image:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			case R.id.btn_login:
				String username = etAccount.getText().toString();
				String password = etPassword.getText().toString();
				// The phone format is checked first, so a bad number is flagged even when the
				// password is also empty. A password made only of spaces is rejected, but a valid
				// password is sent without trimming.
				if (isMobileNO(username)) {
					if (!("".equals(password.trim()))) {
						connectServer(username, password);
					} else {
						etPassword.setError("密码不能为空/空格");
					}
				} else {
					etAccount.setError("请输入正确格式的手机号");
				}
				break;
			case R.id.tv_forgot_password:
				Intent iRP = new Intent(Login.this, RetrievePassword.class);
				// Forwards whatever is typed in the account field so the next screen can prefill
				// it; this screen then finishes, so going back does not return here.
				iRP.putExtra("username", etAccount.getText().toString());
				startActivity(iRP);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.tv_create_account:
				Intent iCA = new Intent(Login.this, Register.class);
				iCA.putExtra("username", etAccount.getText().toString());
				startActivity(iCA);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.iv_account_select:
				ivAccount.setBackgroundResource(R.drawable.account_arrow_up);
				// Each tap reloads all stored accounts and builds a new popup, replacing the
				// previous oList and accountPW.
				oList = SQLiteDataBaseUtil.query(db);
				accountPW = new AccountLoginPopupWindow(Login.this, handler, oList);
				accountPW.showAsDropDown(etAccount);
				// Flips the arrow back once the popup closes, however it was dismissed.
				accountPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						ivAccount.setBackgroundResource(R.drawable.account_arrow_down);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case 1:
			int selIndex = data.getInt("selIndex");
			String username = oList.get(selIndex).get("name").toString();
			String icon = oList.get(selIndex).get("icon").toString();
			etAccount.setText(username);
			String hUrl = StaticVariable.getSERVER_URL() + "User/" + username + "/Icon/" + icon;
			ImageDisplayTool.headPortrait(ivRound, hUrl);
			accountPW.controlsHide();
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
