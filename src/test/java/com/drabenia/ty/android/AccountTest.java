/*
 * Runs the account screens under Robolectric against the test server held in server, and checks
 * the field errors, toasts and next started screen after each step. It also checks the accounts
 * the server holds and the data stored on the device. Server requests run asynchronously, so each
 * step waits with waitFor or idleFor before it asserts. Tests that need a signed-in user call
 * login() first.
 */
package com.drabenia.ty.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ty.android.tool.SQLiteDataBaseUtil;
import com.drabenia.ty.android.tool.Sqliteopendhelper;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, register, retrieve password and account details against the server stand-in. */
public class AccountTest extends AppTest {

	/**
	 * Opens "user.db" at version 1 so the tests can read the accounts saved for the login
	 * drop-down.
	 */
	private static SQLiteDatabase db() {
		return new Sqliteopendhelper(RuntimeEnvironment.getApplication(), "user.db", null, 1).getReadableDatabase();
	}

	@Test
	public void loginStoresTheAccountAndOpensThePlateScreen() {
		// Plate 0 is passed so that, after the login, Login finishes and MyBillActivity is the
		// next screen.
		Login login = start(Login.class, new Intent().putExtra("plate", 0));
		View v = login.getWindow().getDecorView();
		type(v, R.id.et_account, PHONE);
		type(v, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		// The login request is asynchronous, so the checks wait until Login finishes.
		waitFor(login::isFinishing);
		next(login, MyBillActivity.class);
		assertEquals("燃气用户", UserInfoUtil.getUserInfo(login, "DEFAULT_USER").getNickname());
		// The drop-down table keeps the phone number in its "name" column.
		assertEquals(PHONE, SQLiteDataBaseUtil.query(db(), PHONE).get(0).get("name"));
		assertEquals(PHONE, UserInfoUtil.getUserInfo(login).getUsername());
	}

	@Test
	public void loginRefusesABadPhoneABlankPasswordAndAWrongPassword() {
		Login login = start(Login.class);
		View v = login.getWindow().getDecorView();
		// Eleven digits alone do not pass the phone format check, which sets the field error at
		// once without a request.
		type(v, R.id.et_account, "12345678901");
		click(login, R.id.btn_login);
		assertEquals("请输入正确格式的手机号", ((EditText) v.findViewById(R.id.et_account)).getError().toString());
		type(v, R.id.et_account, PHONE);
		// A password of spaces only counts as blank.
		type(v, R.id.et_password, "   ");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空/空格", ((EditText) v.findViewById(R.id.et_password)).getError().toString());
		type(v, R.id.et_password, "wrong1");
		click(login, R.id.btn_login);
		// A wrong password reaches the server, and its refusal comes back as a toast with the
		// error code and the message on a second line.
		waitFor(() -> toast() != null);
		assertEquals("错误代码：1\n密码错误", toast());
		assertFalse(login.isFinishing());
		// A failed login leaves Login open and stores no user.
		assertNull(UserInfoUtil.getUserInfo(login, "DEFAULT_USER"));
	}

	@Test
	public void theDropDownFillsAStoredAccountAndDeletesOne() {
		// The login stores one account, so the drop-down has exactly one row.
		login();
		Login login = start(Login.class);
		click(login, R.id.iv_account_select);
		ListView list = (ListView) popup().findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// The idle time lets the chosen row fill the account field.
		idleFor(500);
		assertEquals(PHONE, text(login.getWindow().getDecorView(), R.id.et_account));

		// A fresh row is built from the adapter to reach its delete button.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.delImage).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the row also empties the stored accounts.
		assertTrue(SQLiteDataBaseUtil.query(db()).isEmpty());
	}

	@Test
	public void registerAsksForACodeAndCreatesTheAccountWithTheRightCodeOnly() {
		String phone = "17700000001";
		// The phone number comes through the "username" extra rather than being typed.
		Register register = start(Register.class, new Intent().putExtra("username", phone));
		View v = register.getWindow().getDecorView();
		type(v, R.id.et_set_password, "abcdef");
		type(v, R.id.et_set_again_password, "abcdef");
		click(register, R.id.btn_register);
		waitFor(register::isFinishing);
		// The code goes to the phone alone: the screen neither shows it nor hands it on.
		assertEquals("验证码已发送", toast());
		Intent codeScreen = next(register, RegisterVerificationCode.class);
		assertFalse(codeScreen.hasExtra("verify"));
		RegisterVerificationCode code = start(RegisterVerificationCode.class, codeScreen);
		View c = code.getWindow().getDecorView();
		// The code typed here always differs from the one the server generated for this phone.
		type(c, R.id.et_verification_code, "000000".equals(server.code(phone)) ? "111111" : "000000");
		click(code, R.id.btn_submit);
		waitFor(() -> toast().startsWith("错误代码"));
		assertEquals("错误代码：1\n验证码输入错误", toast());
		// A wrong code creates no account.
		assertNull(server.user(phone));
		type(c, R.id.et_verification_code, server.code(phone));
		click(code, R.id.btn_submit);
		waitFor(code::isFinishing);
		assertEquals(phone, next(code, Login.class).getStringExtra("username"));
		// The account is created with the password typed on the first screen.
		assertEquals("abcdef", server.user(phone).get("password").getAsString());
	}

	@Test
	public void registerRefusesABadPhoneShortOrUnequalPasswordsAndATakenPhone() {
		Register register = start(Register.class);
		View v = register.getWindow().getDecorView();
		// A ten digit number fails the phone check before the passwords are read.
		type(v, R.id.et_phone_number, "1381234567");
		click(register, R.id.btn_register);
		assertEquals("请输入正确手机号", toast());
		type(v, R.id.et_phone_number, PHONE);
		// The length check runs before the passwords are compared, so the second field is still
		// empty here.
		type(v, R.id.et_set_password, "abc");
		click(register, R.id.btn_register);
		assertEquals("设置密码最少为6位", toast());
		type(v, R.id.et_set_password, "abcdef");
		type(v, R.id.et_set_again_password, "abcdeg");
		click(register, R.id.btn_register);
		assertEquals("两次输入的密码不同", toast());
		type(v, R.id.et_set_again_password, "abcdef");
		// PHONE is an existing account, so the server refuses it and the screen stays open.
		click(register, R.id.btn_register);
		waitFor(() -> toast().startsWith("错误代码"));
		assertEquals("错误代码：1\n该手机号已注册", toast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void theAgreementOpensTheWebPageScreen() {
		Register register = start(Register.class);
		click(register, R.id.tv_b);
		Intent page = next(register, WebViewActivity.class);
		WebViewActivity web = start(WebViewActivity.class, page);
		assertEquals("使用协议", text(web.getWindow().getDecorView(), R.id.tv_title));
		// The agreement page is loaded from a path under the server's base URL.
		assertEquals(server.url("backstage/jsp/about/about_regulations.jsp"),
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void retrievePasswordCountsDownAsksForACodeAndResets() {
		RetrievePassword retrieve = start(RetrievePassword.class, new Intent().putExtra("username", PHONE));
		View v = retrieve.getWindow().getDecorView();
		TextView button = (TextView) v.findViewById(R.id.btn_verification_code);
		click(retrieve, R.id.btn_verification_code);
		assertFalse(button.isEnabled());
		// The countdown shows 60秒 at once and 58秒 after two seconds.
		assertEquals("60秒", button.getText().toString());
		waitFor(() -> "验证码已发送".equals(toast()));
		idleFor(2000);
		assertEquals("58秒", button.getText().toString());

		type(v, R.id.et_new_password, "newpass");
		type(v, R.id.et_again_password, "newpass");
		// The server checks the code against the phone it was sent to: no built-in code, and not
		// another phone's account.
		type(v, R.id.et_verification_code, "5744387637");
		click(retrieve, R.id.btn_reset_password);
		waitFor(() -> "错误代码：1\n验证码输入错误".equals(toast()));
		// A valid code for PHONE used with NEW_PHONE is refused, and neither account's password
		// changes.
		type(v, R.id.et_phone_number, NEW_PHONE);
		type(v, R.id.et_verification_code, server.code(PHONE));
		// Clearing the toasts lets waitFor see the new refusal rather than the earlier toast with
		// the same text.
		ShadowToast.reset();
		click(retrieve, R.id.btn_reset_password);
		waitFor(() -> "错误代码：1\n验证码输入错误".equals(toast()));
		assertEquals(NEW_PASSWORD, server.user(NEW_PHONE).get("password").getAsString());
		assertEquals(PASSWORD, server.user(PHONE).get("password").getAsString());
		// The same code with the phone it was sent to succeeds and returns to Login with that
		// phone.
		type(v, R.id.et_phone_number, PHONE);
		click(retrieve, R.id.btn_reset_password);
		waitFor(retrieve::isFinishing);
		assertEquals(PHONE, next(retrieve, Login.class).getStringExtra("username"));
		assertEquals("newpass", server.user(PHONE).get("password").getAsString());

		// After the full 60 seconds the button is enabled again and shows its original text.
		idleFor(60000);
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void accountDetailsShowsTheUserEditsTheNicknameAndLogsOut() {
		login();
		AccountDetails details = start(AccountDetails.class);
		View v = details.getWindow().getDecorView();
		assertEquals("张三", text(v, R.id.tv_name_content));
		assertEquals(PHONE, text(v, R.id.tv_account_name_content));
		rename(details, R.id.ll_nickname, R.id.tv_nickname_content, "老张");
		assertEquals("老张", server.user(PHONE).get("nickname").getAsString());
		assertEquals("老张", UserInfoUtil.getUserInfo(details, "DEFAULT_USER").getNickname());

		// Logging out finishes the screen at once and removes the stored user.
		click(details, R.id.btn_logout);
		assertTrue(details.isFinishing());
		assertNull(UserInfoUtil.getUserInfo(details, "DEFAULT_USER"));
	}

	/** Saves a new name through the name popup of the row, and waits for the row to show it. */
	private static void rename(AccountDetails details, int row, int shown, String name) {
		// The wait covers the server round trip before the row shows the new name.
		click(details, row);
		type(popup(), R.id.et_content, name);
		popup().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> name.equals(text(details.getWindow().getDecorView(), shown)));
	}

	@Test
	public void aPickedPictureBecomesTheHeadPortraitBesideTheNewNames() throws java.io.IOException {
		login();
		AccountDetails details = start(AccountDetails.class);
		View v = details.getWindow().getDecorView();
		rename(details, R.id.ll_name, R.id.tv_name_content, "王小明");
		rename(details, R.id.ll_nickname, R.id.tv_nickname_content, "小明同学");
		click(details, R.id.ll_head_portrait);
		popup().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Five bytes are registered under this URI, so the upload has content to read.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] data = { 1, 2, 3, 4, 5 };
		shadowOf(details.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(data));
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// The stored icon name changes from "head.png" once the upload is accepted.
		waitFor(() -> !"head.png".equals(UserInfoUtil.getUserInfo(details, "DEFAULT_USER").getIcon()));
		String icon = UserInfoUtil.getUserInfo(details, "DEFAULT_USER").getIcon();
		assertEquals(icon, server.user(PHONE).get("icon").getAsString());
		assertEquals("王小明", text(v, R.id.tv_name_content));
		assertEquals("小明同学", text(v, R.id.tv_nickname_content));
		// The head portrait URL is built from the phone and the icon name; the image loader's
		// memory cache must hold that bitmap, and the head view must show the same Bitmap
		// instance.
		String url = server.url("User/" + PHONE + "/Icon/" + icon);
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, cache).isEmpty());
		assertSame(MemoryCacheUtils.findCachedBitmapsForImageUri(url, cache).get(0),
				((BitmapDrawable) ((ImageView) v.findViewById(R.id.iv_head_portrait)).getDrawable()).getBitmap());

		// A refusal without the object and array parts still reaches the screen.
		com.sun.net.httpserver.HttpServer other = answering("{\"result\":{\"code\":5,\"info\":\"图片过大\"}}");
		click(details, R.id.ll_head_portrait);
		popup().findViewById(R.id.btn_pick_photo).performClick();
		pick = shadowOf(details).getNextStartedActivityForResult().intent;
		// The stream is registered again because the first upload read the earlier one.
		shadowOf(details.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(data));
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		waitFor(() -> "错误代码：5\n图片过大".equals(toast()));
		// The extra server from answering is stopped at the end of the test.
		other.stop(0);
	}
}
