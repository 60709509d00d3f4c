/*
 * Drives the my page, the feedback popup, settings, font size and the about screen, starting
 * activities directly and reading their views, popups and toasts. The logged-out test checks that
 * rows route to Login with a plate number, and the logged-in one runs after AppTest.login has
 * stored the user. Feedback and version checks go to the local UtilityServer. The feedback test
 * also swaps in one-off HttpServer instances from AppTest.answering to provoke error replies.
 */
package com.drabenia.ty.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drabenia.ty.android.tool.UserInfoUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The my page, feedback, settings, font size and about against the server stand-in. */
public class MyTest extends AppTest {

	@Test
	public void loggedOutRowsAskForLoginWithTheirPlate() {
		MainInterface main = start(MainInterface.class);
		click(main, R.id.rl_my);
		// Without a login, the name label shows the login prompt.
		assertEquals("点击登录", text(main.getWindow().getDecorView(), R.id.tv_username));
		click(main, R.id.iv_user);
		// The avatar passes no plate extra, so the default -1 comes back.
		assertEquals(-1, next(main, Login.class).getIntExtra("plate", -1));
		int[] rows = { R.id.rl_malfunction_service, R.id.rl_my_bill, R.id.rl_my_order };
		// Each plate is paired by index with a row in the array above.
		int[] plates = { 2, 0, 5 };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(plates[i], next(main, Login.class).getIntExtra("plate", -1));
		}
		// Only the toast of the last row clicked, the order row, can still be read.
		assertEquals("查询订单请先登录", toast());
	}

	@Test
	public void loggedInRowsOpenTheirScreensAndTheRestSayNotOpen() {
		login();
		// The controller is kept so that the activity can be destroyed later in the test.
		ActivityController<MainInterface> controller = Robolectric.buildActivity(MainInterface.class).setup();
		MainInterface main = controller.get();
		assertEquals("燃气用户", text(main.getWindow().getDecorView(), R.id.tv_username));
		click(main, R.id.iv_user);
		next(main, AccountDetails.class);
		click(main, R.id.rl_my_order);
		next(main, MyOrderActivity.class);
		click(main, R.id.rl_anagement_settings);
		next(main, AnagementSet.class);

		int[] rows = { R.id.rl_discount_coupon, R.id.rl_my_news, R.id.rl_collection, R.id.rl_shopping_cart };
		String[] texts = { "暂无礼券", "暂无消息", "暂未开放", "暂未开放" };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			// Each click opens a new popup, which AppTest.popup reads as the latest one.
			assertEquals(texts[i], text(popup(), R.id.tv_notopen));
		}
		click(main, R.id.rl_version_update);
		// The version answer comes from the server, so the test waits for it instead of asserting
		// at once.
		waitFor(() -> "当前为最新版本！".equals(text(popup(), R.id.tv_notopen)));

		// Leaving before the answer comes: the detached page shows nothing and does not crash.
		click(main, R.id.rl_version_update);
		// Destroys the activity while the second version request is still in flight.
		controller.pause().stop().destroy();
		long end = System.currentTimeMillis() + 1000;
		// Keeps idling the main looper for about a second so a late answer reaches the destroyed
		// page; the test passes if no exception is thrown.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void feedbackSendsWhatWasTypedAndRefusesEmptyText() throws java.io.IOException {
		MainInterface main = start(MainInterface.class);
		click(main, R.id.rl_feedback);
		View pw = popup();
		// Confirming with an empty field gives the empty-content toast.
		pw.findViewById(R.id.btn_confirm).performClick();
		assertEquals("内容不能为空", toast());
		type(pw, R.id.et_content, "希望增加缴费提醒");
		pw.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "提交成功".equals(toast()));
		// The server stores each opinion it receives, and the first one holds the typed text.
		assertEquals("希望增加缴费提醒", server.opinions.get(0).get("content").getAsString());

		// A reply that can't be read, or a refusal without the object and array parts, is a failure.
		String[] replies = { "<html>网关错误</html>", "{\"result\":{\"code\":4,\"info\":\"请稍后再试\"}}" };
		String[] shown = { "错误代码：-3\n服务器数据有误", "错误代码：4\n请稍后再试" };
		for (int i = 0; i < replies.length; i++) {
			// Each reply gets its own server, and answering points SERVER_URL at it. The HTML body
			// gives code -3, and the JSON with only a result object gives code 4 with its info
			// text.
			HttpServer other = answering(replies[i]);
			click(main, R.id.rl_feedback);
			type(popup(), R.id.et_content, "再次反馈");
			popup().findViewById(R.id.btn_confirm).performClick();
			String expected = shown[i];
			waitFor(() -> expected.equals(toast()));
			// Stopped with no delay; SERVER_URL still points at it until the next answering call.
			other.stop(0);
		}
	}

	@Test
	public void settingsShowAndClearTheImageCache() throws Exception {
		File cache = StorageUtils.getOwnCacheDirectory(org.robolectric.RuntimeEnvironment.getApplication(), "tianyuan/cache");
		FileOutputStream out = new FileOutputStream(new File(cache, "picture"));
		// 3072 bytes are 3072 / 1024 = 3 KB, which the screen shows with two decimals as 3.00KB.
		out.write(new byte[3072]);
		out.close();
		AnagementSet set = start(AnagementSet.class);
		assertEquals("3.00KB", text(set.getWindow().getDecorView(), R.id.tv_cache_content));
		click(set, R.id.ll_cache);
		popup().findViewById(R.id.btn_confirm).performClick();
		// Confirming the clear empties the directory, and the label drops to 0B.
		assertEquals("0B", text(set.getWindow().getDecorView(), R.id.tv_cache_content));
		assertEquals(0, cache.listFiles().length);
		click(set, R.id.ll_font);
		next(set, SetTextsizeActivity.class);
		click(set, R.id.ll_about);
		next(set, AboutUs.class);
	}

	@Test
	public void theFontLevelsReachTheScreensOpenedAfterwards() {
		SetTextsizeActivity font = start(SetTextsizeActivity.class);
		int[] buttons = { R.id.radiobutton_small, R.id.radiobutton_middle, R.id.radiobutton_big };
		// Dividing by scaledDensity turns the pixel text size back into sp.
		float density = font.getResources().getDisplayMetrics().scaledDensity;
		// Goes from big to small; each level is stored at once and read by the next Login, so
		// level 2 gives 16 sp, level 1 gives 14 and level 0 gives 12.
		for (int level = 2; level >= 0; level--) {
			font.findViewById(buttons[level]).performClick();
			assertEquals(level, UserInfoUtil.getTextSize(font));
			Login login = start(Login.class);
			float size = ((TextView) login.findViewById(R.id.et_account)).getTextSize() / density;
			assertEquals(12 + 2 * level, size, 0.01);
		}
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheRegulations() {
		AboutUs about = start(AboutUs.class);
		assertEquals("版本号：1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
		click(about, R.id.ll_disclaimer);
		assertEquals(server.url("backstage/jsp/about/about_disclaimer.jsp"),
				next(about, WebViewActivity.class).getStringExtra("url"));
		assertFalse(about.isFinishing());
		// performClick returns true only when the regulations row has a click listener.
		assertTrue(about.findViewById(R.id.ll_regulations).performClick());
	}
}
