/*
 * Shows the account creation step where the user types the verification code, then sends phone,
 * password and code together to users/insert.action. onCreate reads the phone and password that
 * the previous screen put in the intent extras, then builds the views, scales them and hooks up
 * the click listener. The submit button starts a Register task. Its success hook returns to Login
 * with the phone prefilled, while its error hook only shows the server's code and info. Layout
 * sizes depend on StaticVariable already holding the measured app width and height when this
 * screen opens.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码界面
 */
public class RegisterVerificationCode extends Activity {

    private RelativeLayout rlTop;
    private RelativeLayout btnReturn;
    private TextView tvTopTitle;
    private Button btnSubmit;
    private EditText etVerificationCode;

    private String phone;
    private String password;
    private int textsize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_verification_code);
        initData();
        initView();
    }

    private void initData() {
        textsize = UserInfoUtil.getTextSize(RegisterVerificationCode.this);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because with none getExtras returns null and
        // this line throws. A missing key only leaves phone or password null.
        phone = bundle.getString("phone");
        password = bundle.getString("password");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        // The back button and title are looked up inside the shared top bar, so their ids only
        // need to be unique within rl_top.
        btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
        tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
        btnReturn.setVisibility(View.VISIBLE);
        tvTopTitle.setText(R.string.account_create); // 设置标题

        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // Sizing and listeners run after every findViewById above, since each of these steps uses
        // those fields.
        setTextsize();
        setControls();
        setOnClickListener();


    }

    /**
     * 设置字体
     */
    private void setTextsize() {
        TextView[] text12sp = {etVerificationCode};
        TextView[] text14sp = {tvTopTitle, btnSubmit};
        TextSizeUtil.setText12sp(RegisterVerificationCode.this, textsize, text12sp);
        TextSizeUtil.setText14sp(RegisterVerificationCode.this, textsize, text14sp);
    }

    /**
     * 设置点击监听
     */
    private void setOnClickListener() {
        btnReturn.setOnClickListener(mListener);
        btnSubmit.setOnClickListener(mListener);
    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // back
                case R.id.rl_btn_image:
                    // Going back hands the phone number to Login as username. finish removes this
                    // screen from the back stack.
                    Intent intent = new Intent(RegisterVerificationCode.this, Login.class);
                    intent.putExtra("username", phone);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    break;
                // 点击注册
                case R.id.btn_submit:
                    // 输入正确的验证码才可以注册：验证码随注册信息发给服务器核对
                    connectServer(phone, password, etVerificationCode.getText().toString());//网络链接注册信息
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The code is passed as typed, including an empty string. No local check is made, so an empty
     * or wrong code is left for the server to reject.
     */
    private void connectServer(String username, String password, String verify) {
        Register mRegister = new Register("users/insert.action", RegisterVerificationCode.this);
        mRegister.setParameter("username", username);//传递数据
        mRegister.setParameter("password", password);
        mRegister.setParameter("verify", verify);
        mRegister.execute();
    }

    /**
     * 注册服务器类
     */
    public class Register extends HttpAsyncTask {

        public Register(String url, Context mContext) {
            super(url, mContext);
        }

        @Override
        protected void success(Gson gson, JSONArray array, JSONObject object) {
            Toast.makeText(RegisterVerificationCode.this, "注册成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(RegisterVerificationCode.this, Login.class);
            intent.putExtra("username", phone);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @Override
        protected void error(JSONObject resultObject) {
            try {
                // If the error object lacks code or info, getInt or getString throws, the trace is
                // printed and no toast appears.
                int code = resultObject.getInt("code");
                String info = resultObject.getString("info");
                Toast.makeText(RegisterVerificationCode.this, "错误代码：" + code + "\n" + info,
                        Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置布局
     */
    private void setControls() {
        // Arguments are design width, height and top margin on a 1080 by 1860 canvas.
        setLinearLayout(etVerificationCode, 1080, 132, 35);
        setLinearLayout(btnSubmit, 984, 120, 250);
    }

    private void setLinearLayout(View view, int width, int height, int topMargin) {
        // Each value is scaled by the app size over the design size. On a 720 by 1240 area, the
        // submit button (984, 120, margin 250) becomes 720*984/1080 = 656 by 1240*120/1860 = 80
        // pixels, with a margin of 1240*250/1860 = 166. Multiplying before dividing keeps integer
        // division from rounding small ratios down to zero. If the stored width or height is zero,
        // every size comes out zero.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                StaticVariable.getAPP_WIDTH() * width / 1080,
                StaticVariable.getAPP_HEIGHT() * height / 1860);
        params.topMargin = StaticVariable.getAPP_HEIGHT() * topMargin / 1860;
        view.setLayoutParams(params);
    }
}
