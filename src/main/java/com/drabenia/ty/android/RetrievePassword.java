/*
 * Lets a user reset the password by phone. One button asks users/verify.action to send a code, and
 * another sends the phone, new password and code to users/update.action. The phone field is
 * prefilled from the username extra. The back button and a successful reset both return to Login
 * carrying whatever the phone field holds at that moment. Before a code is requested, the phone
 * must be non-empty and match the mobile pattern. Before a reset is sent, the new password must be
 * at least six characters and equal the confirmation. Each request runs in its own HttpAsyncTask
 * subclass, whose error hook shows the server's code and info.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.TimeButton;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class RetrievePassword extends Activity {

    private RelativeLayout rlTop;
    private RelativeLayout btnReturn;
    private TextView tvTopTitle;
    private Button btnResetPassword;
    private LinearLayout llPhoneNumber;
    private EditText etPhoneNumber;
    private EditText etVerificationCode;
    private EditText etNewPassword;
    private EditText etAgainPassword;
    private TimeButton btnVerificationCode;
    private ImageView ivShadow1;
    private ImageView ivShadow2;
    private ImageView ivShadow3;

    private String userName;
    private int textsize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_retrieve_password);
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // This is null if the caller passed no username, and setText then leaves the field empty.
        userName = getIntent().getStringExtra("username"); // 获取用户名 Phone
        textsize = UserInfoUtil.getTextSize(RetrievePassword.this); //获取字体大小
    }

    /**
     * 初始化视图
     */
    private void initView() {
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
        tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
        btnReturn.setVisibility(View.VISIBLE);
        tvTopTitle.setText(R.string.retrieve_password); // 设置标题

        llPhoneNumber = (LinearLayout) findViewById(R.id.ll_phone_number);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        btnVerificationCode = (TimeButton) findViewById(R.id.btn_verification_code);
        // The prefill lets the user ask for a code without retyping the number already carried
        // over from the previous screen.
        etPhoneNumber.setText(userName);

        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etAgainPassword = (EditText) findViewById(R.id.et_again_password);
        btnResetPassword = (Button) findViewById(R.id.btn_reset_password);

        ivShadow1 = (ImageView) findViewById(R.id.iv_shadow1);
        ivShadow2 = (ImageView) findViewById(R.id.iv_shadow2);
        ivShadow3 = (ImageView) findViewById(R.id.iv_shadow3);

        // 设置字体
        setTextsize();
        // 设置布局控件参数
        setControls();
        // 设置监听事件
        setOnClickListener();
    }

    /**
     * 设置字体
     */
    private void setTextsize() {
        // The phone, code and password inputs share the small size. Only the title and reset
        // button use the larger one.
        TextView[] text12sp = {etPhoneNumber, etAgainPassword, etVerificationCode, etNewPassword};
        TextView[] text14sp = {tvTopTitle, btnResetPassword};
        TextSizeUtil.setText12sp(RetrievePassword.this, textsize, text12sp);
        TextSizeUtil.setText14sp(RetrievePassword.this, textsize, text14sp);
    }

    /**
     * 设置点击监听
     */
    private void setOnClickListener() {
        btnReturn.setOnClickListener(mListener);
        btnVerificationCode.setOnClickListener(mListener);
        btnResetPassword.setOnClickListener(mListener);
    }

    /**
     * 监听事件
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //返回事件
                case R.id.rl_btn_image:
                    Intent intent = new Intent(RetrievePassword.this, Login.class);
                    // This reads the field rather than userName, so an edited number is what Login
                    // receives.
                    intent.putExtra("username", etPhoneNumber.getText().toString());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    break;
                //点击发送验证码
                case R.id.btn_verification_code:
                    // Empty input is tested first so the user gets the "cannot be empty" message
                    // instead of the format error.
                    if (!("").equals(etPhoneNumber.getText().toString())) {
                        if (isMobileNO(etPhoneNumber.getText().toString())) {
                            // The countdown starts before the request is built, so it runs even if
                            // the request later fails.
                            btnVerificationCode.setStart(); //开始倒计时
                            getVerify(etPhoneNumber.getText().toString());//网络链接发送验证码请求
                        } else {
                            Toast.makeText(RetrievePassword.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RetrievePassword.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                //点击重置密码
                case R.id.btn_reset_password:
                    // The verification code is not checked here. An empty value is still sent and
                    // left to the server.
                    String newPassword = etNewPassword.getText().toString();
                    String againPassword = etAgainPassword.getText().toString();
                    String etVerification = etVerificationCode.getText().toString();
                    // Length counts the raw text's chars with no trimming, so leading or trailing
                    // spaces count toward the six.
                    if (newPassword.length() >= 6) {
                        if (newPassword.equals(againPassword)) {
                            //网络链接重置密码，验证码由服务器按该手机号核对
                            setPassword(etPhoneNumber.getText().toString(), newPassword, etVerification);
                        } else {
                            Toast.makeText(RetrievePassword.this, "两次密码输入不相同", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RetrievePassword.this, "密码长度应为6-16位", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 网络链接重置密码请求
     *
     * @param username
     * @param password
     * @param verify
     */
    private void setPassword(String username, String password, String verify) {
        // The username comes from the phone field at click time. It can differ from the number the
        // code was sent to if the user edited the field in between.
        ServerPassword serverPassword = new ServerPassword("users/update.action",
                RetrievePassword.this);
        serverPassword.setParameter("username", username);
        serverPassword.setParameter("password", password);
        serverPassword.setParameter("verify", verify);
        serverPassword.execute();
    }

    /**
     * 网络链接发送验证码请求
     *
     * @param phone
     */
    private void getVerify(String phone) {
        ServerVerify serverVerify = new ServerVerify("users/verify.action",
                RetrievePassword.this);
        // The same number is sent under both the username and phone keys.
        serverVerify.setParameter("username", phone);
        serverVerify.setParameter("phone", phone);
        serverVerify.execute();
    }


    /**
     * 判断手机是否正确
     * @param mobiles
     * @return
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly eleven digits whose first digit is 1 and second is 3 to 9. For example,
        // 13812345678 matches, while 12812345678 and the ten-digit 1381234567 fail. matches()
        // requires the whole string to fit, so the anchors add nothing beyond clarity.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 发送验证码服务器类
     */
    public class ServerVerify extends HttpAsyncTask {

        public ServerVerify(String url, Context mContext) {
            super(url, mContext);
        }

        @Override
        protected void success(Gson gson, JSONArray array, JSONObject object) {
            Toast.makeText(RetrievePassword.this, "验证码已发送", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void error(JSONObject resultObject) {
            // A missing code or info makes getInt or getString throw. The trace is printed and the
            // user sees nothing.
            try {
                int code = resultObject.getInt("code");
                String info = resultObject.getString("info");
                Toast.makeText(RetrievePassword.this, "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT)
                        .show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 重置密码服务器类
     */
    public class ServerPassword extends HttpAsyncTask {

        public ServerPassword(String url, Context mContext) {
            super(url, mContext);
        }

        @Override
        protected void success(Gson gson, JSONArray array, JSONObject object) {
            Toast.makeText(RetrievePassword.this, "密码修改成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(RetrievePassword.this, Login.class);
            intent.putExtra("username",etPhoneNumber.getText().toString());
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

        @Override
        protected void error(JSONObject resultObject) {
            try {
                // Handled the same way as the code request, so a malformed error object produces
                // no toast.
                int code = resultObject.getInt("code");
                String info = resultObject.getString("info");
                Toast.makeText(RetrievePassword.this, "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT)
                        .show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置布局控件参数
     */
    private void setControls() {
        // The phone row's two widths, 772 for the field and 255 for the code button, add up to
        // 1027, within the 1080 given to llPhoneNumber. The three shadow images all get a height
        // of 3.
        ViewLocationTool.setLinearLayoutV(llPhoneNumber, 1080, 132, 0);
        ViewLocationTool.setLinearLayoutV(etPhoneNumber, 772, 132, 0);
        ViewLocationTool.setLinearLayoutV(btnVerificationCode, 255, 82, 0);
        ViewLocationTool.setLinearLayoutV(etVerificationCode, 1080, 132, 3);
        ViewLocationTool.setLinearLayoutV(etNewPassword, 1080, 132, 3);
        ViewLocationTool.setLinearLayoutV(etAgainPassword, 1080, 132, 3);
        ViewLocationTool.setLinearLayoutV(btnResetPassword, 984, 120, 120);
        ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 0);
        ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 35);
        ViewLocationTool.setLinearLayoutV(ivShadow3, 1080, 3, 0);
    }
}
