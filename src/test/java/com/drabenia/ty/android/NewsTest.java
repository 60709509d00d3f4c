/*
 * Covers the home page ads, the home icons, the news list, news details with sharing, and the mall
 * page. Notices added to the local server through addNotice come ahead of the seeded ones, so
 * tests wait on the main looper and then assert counts and titles. Pull refreshes are simulated
 * with AppTest.drag followed by idleFor. Sharing is checked through the list of requests that
 * WXAPIFactory records in SENT.
 */
package com.drabenia.ty.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ty.android.adapter.NewsListAdapter;
import com.drabenia.ty.android.bean.Notice;
import com.drabenia.ty.android.fragment.MallFragment;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.junit.Test;

/** The home page, news, sharing and the mall against the server stand-in. */
public class NewsTest extends AppTest {

	@Test
	public void homePageShowsTheAdsTurnsThemAndOpensNotices() {
		// Plate 2 feeds the ad pager, which holds three pages once this notice is added.
		server.addNotice(2, "新春优惠");
		MainInterface main = start(MainInterface.class);
		View v = main.getWindow().getDecorView();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		// The adapter is set only after the load, so it is checked for null first.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals("新春优惠", text(v, R.id.tv_title_ad));
		// There is one dot per page, so three pages show dots 0 to 2 and hide dot 3.
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_dot2).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.v_dot3).getVisibility());
		// The pager turns on its own, so this wait ends at the second page.
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals("安全检查进社区", text(v, R.id.tv_title_ad));
		// Clicks the pager's second child view, which opens the notice of that page.
		pager.getChildAt(1).performClick();
		assertEquals("安全检查进社区", ((Notice) next(main, NewsDetails.class).getSerializableExtra("notice")).getTitle());

		// A refresh that brings one more ad starts again at page 0 and flips one page an interval.
		server.addNotice(2, "夏日活动");
		drag(main.findViewById(R.id.main_pull_refresh_view), 50, 400);
		idleFor(1000);
		// A fourth ad raises the count to four and is shown first.
		waitFor(() -> pager.getAdapter().getCount() == 4);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("夏日活动", text(v, R.id.tv_title_ad));
		// The focused dot is recognised by the resource its background drawable was created from.
		assertEquals(R.drawable.dot_focused, shadowOf(main.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(main.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
		long[] flips = new long[3];
		for (int page = 1; page <= 2; page++) {
			int from = page - 1;
			// Waits for each automatic flip in turn and stamps its wall-clock time.
			waitFor(() -> pager.getCurrentItem() != from);
			assertEquals(page, pager.getCurrentItem());
			flips[page] = System.currentTimeMillis();
		}
		// The second gap must lie within 1000 ms of 5000, so anything from 4001 to 5999 ms passes.
		assertTrue("flips " + (flips[2] - flips[1]) + " ms apart", Math.abs(flips[2] - flips[1] - 5000) < 1000);

		// The about image gets its listener only after its data has loaded.
		waitFor(() -> main.findViewById(R.id.iv_about_us_a).hasOnClickListeners());
		click(main, R.id.iv_about_us_a);
		assertEquals("联系我们", ((Notice) next(main, NewsDetails.class).getSerializableExtra("notice")).getTitle());
	}

	@Test
	public void homeIconsAskForLoginBeforeBillTopUpAndRepair() {
		MainInterface main = start(MainInterface.class);
		click(main, R.id.iv_news);
		Intent news = next(main, NewsList.class);
		// The news icon opens NewsList on plate 1.
		assertEquals(1, news.getIntExtra("plateId", 0));
		int[] icons = { R.id.iv_zhangdan, R.id.iv_tianranqi, R.id.iv_guzhang };
		String[] toasts = { "查询当月账单请先登录", "充值请先登录", "请先登录" };
		// Each icon is refused with its own toast and passes its index, 0 to 2, as the plate.
		for (int plate = 0; plate < icons.length; plate++) {
			click(main, icons[plate]);
			assertEquals(toasts[plate], toast());
			assertEquals(plate, next(main, Login.class).getIntExtra("plate", -1));
		}
		login();
		MainInterface loggedIn = start(MainInterface.class);
		click(loggedIn, R.id.iv_zhangdan);
		// Once the user is logged in, the bill icon goes straight to the bills.
		next(loggedIn, MyBillActivity.class);
	}

	@Test
	public void newsListPagesOlderAndNewerAndSwitchesPlates() {
		server.addNotice(1, "旧一");
		server.addNotice(1, "旧二");
		NewsList list = start(NewsList.class, new Intent().putExtra("plateId", 1).putExtra("plateText", "新闻"));
		ListView rows = (ListView) list.findViewById(R.id.list_news);
		View pull = list.findViewById(R.id.main_pull_refresh_view);
		// The first page has five rows, with the two added notices first and the newest on top.
		waitFor(() -> rows.getAdapter().getCount() == 5);
		assertEquals("旧二", ((Notice) rows.getAdapter().getItem(0)).getTitle());

		// Scrolling to the last row lets the upward drag load older notices.
		rows.setSelection(4);
		idleFor(100);
		// Dragging from 400 up to 50 asks for the next older page, which adds one row.
		drag(pull, 400, 50);
		idleFor(1000);
		waitFor(() -> rows.getAdapter().getCount() == 6);
		assertEquals("冬季安全用气提示", ((Notice) rows.getAdapter().getItem(5)).getTitle());

		server.addNotice(1, "甲");
		server.addNotice(1, "乙");
		rows.setSelection(0);
		idleFor(100);
		// From the top, a downward drag fetches the two new notices and puts them ahead, the one
		// added last first.
		drag(pull, 50, 400);
		idleFor(1000);
		waitFor(() -> rows.getAdapter().getCount() == 8);
		assertEquals("乙", ((Notice) rows.getAdapter().getItem(0)).getTitle());
		assertEquals("甲", ((Notice) rows.getAdapter().getItem(1)).getTitle());

		click(list, R.id.ll_title);
		// The title popup switches to another plate, whose list has three rows.
		popup().findViewById(R.id.tv_about).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("关于", text(list.getWindow().getDecorView(), R.id.tv_title));
		rows.performItemClick(null, 0, 0);
		assertEquals("联系我们", ((Notice) next(list, NewsDetails.class).getSerializableExtra("notice")).getTitle());
	}

	@Test
	public void anEmptyPlateShowsTheNoDataRow() {
		// An empty list still yields one row, which holds the no-data text.
		NewsListAdapter adapter = new NewsListAdapter(start(NewsList.class), new ArrayList<Notice>(), 4);
		assertEquals(1, adapter.getCount());
		assertEquals("暂无数据", ((TextView) adapter.getView(0, null, null)).getText().toString());
	}

	@Test
	public void newsDetailsLoadsThePageAndSharesItToWeChat() {
		// Builds the notice from JSON with only an id and a title.
		Notice notice = new Gson().fromJson("{\"id\":1000,\"title\":\"冬季安全用气提示\"}", Notice.class);
		NewsDetails details = start(NewsDetails.class, new Intent().putExtra("notice", notice));
		String page = server.url("backstage/jsp/news/news_xiangqing_phone.jsp?id=1000");
		assertEquals(page, shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
		// SENT is cleared first so that each request's index equals the loop's scene number.
		WXAPIFactory.SENT.clear();
		int[] rows = { R.id.ll_wxfriends, R.id.ll_wxfriends_circle };
		for (int scene = 0; scene < rows.length; scene++) {
			click(details, R.id.rl_btn_share);
			popup().findViewById(rows[scene]).performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(scene);
			// The friends row shares with scene 0 and the circle row with scene 1, in the order of
			// the rows.
			assertEquals(scene, req.scene);
			assertEquals("冬季安全用气提示", req.message.title);
			assertEquals(page, req.message.mediaObject.webpageUrl);
		}
	}

	@Test
	public void mallLoadsTheShopPageAndCloses() {
		MallFragment mall = start(MallFragment.class);
		// Only the scheme of the loaded shop URL is checked.
		assertTrue(shadowOf((WebView) mall.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://"));
		click(mall, R.id.rl_btn_image);
		// Tapping the back image closes the activity.
		assertTrue(mall.isFinishing());
	}
}
