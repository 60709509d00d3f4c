/*
 * Exercises the three order lists of MyOrderActivity and the OrderDetails screen. Orders are
 * placed either through OrderActivity or by posting the insert form straight to the server for the
 * second seeded user, whose orders stay out of this user's lists. Payment goes through Billing,
 * whose static paid flag a test sets and the @After method resets. Paid orders gather in
 * StaticData.listOrder, and the lists show them once MyOrderActivity comes back to the front.
 * Deletion is checked from a list row and from the details screen, whose result code 5 the list
 * receives.
 */
package com.drabenia.ty.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.config.StaticData;
import com.drabenia.ty.android.server.ServerConnect;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import billing.Billing;

/** My orders and the order details against the server stand-in and the billing stand-in. */
public class OrderListTest extends AppTest {

	@After
	public void unpaid() {
		// The paid flag is static in Billing, so without this reset the next test would start with
		// payments succeeding.
		Billing.setPaidForTest(false);
	}

	private static ListView list(MyOrderActivity orders, int page) {
		// Finds a page fragment by the tag format that the support FragmentPagerAdapter gives its
		// pages; page 0 holds orders awaiting payment, 1 ongoing ones and 2 finished ones.
		Fragment fragment = orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		return (ListView) fragment.getView().findViewById(R.id.list_myorder);
	}

	/** A top-up order of 50 placed through the order screen. */
	private Order placeOrder() {
		OrderActivity order = start(OrderActivity.class);
		click(order, R.id.btn_amount50);
		click(order, R.id.tv_immediate_payment);
		// OrderActivity closes once the server has accepted the order, and the intent it started
		// for OrderDetails carries that order.
		waitFor(order::isFinishing);
		return (Order) next(order, OrderDetails.class).getSerializableExtra("order");
	}

	/** A top-up order of the other seeded user, placed with the server directly. */
	private static void otherUsersOrder() {
		java.util.HashMap<String, String> form = new java.util.HashMap<>();
		String[] fields = { "user.username", NEW_PHONE, "item.id", "1834648502", "name", "李四", "phone", NEW_PHONE,
				"address", "{}", "price", "80", "number", "80" };
		// The fields alternate key and value, so the loop steps by two.
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		// Posts synchronously to the current SERVER_URL, and code 0 in the reply means the order
		// was inserted.
		assertTrue(ServerConnect.submitPostData(form, "form/insert.action").contains("\"code\":0"));
	}

	@Test
	public void theThreeListsShowTheirOrdersAndTheTabsMoveThePages() {
		login();
		MyOrderActivity orders = start(MyOrderActivity.class);
		ListView payment = list(orders, 0);
		ListView ongoing = list(orders, 1);
		// View type 1 marks an order row and type 0 the row shown when a list is empty, as the
		// deletion at the end of this test shows.
		waitFor(() -> ongoing.getAdapter().getCount() == 1 && ongoing.getAdapter().getItemViewType(0) == 1);
		assertEquals(0, payment.getAdapter().getItemViewType(0));
		View row = ongoing.getAdapter().getView(0, null, ongoing);
		assertEquals("办理中", text(row, R.id.tv_myorder_state));
		assertEquals("50.0元", text(row, R.id.tv_order_amount_content));
		// Ongoing orders have no delete control.
		assertEquals(View.GONE, row.findViewById(R.id.tv_myorder_delete).getVisibility());

		click(orders, R.id.tv_finish);
		idleFor(500);
		// Clicking the tab moves the pager to page 2 and colours the tab.
		assertEquals(2, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(orders.getResources().getColor(R.drawable.skyblue),
				((TextView) orders.findViewById(R.id.tv_finish)).getCurrentTextColor());
		ListView finished = list(orders, 2);
		waitFor(() -> finished.getAdapter().getItemViewType(0) == 1);
		row = finished.getAdapter().getView(0, null, finished);
		assertEquals("已完成", text(row, R.id.tv_myorder_state));
		assertEquals("天然气充值", text(row, R.id.tv_myorder_project_content));

		int id = ((Order) finished.getAdapter().getItem(0)).getId();
		row.findViewById(R.id.tv_myorder_delete).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		// After the confirmed delete, the list falls back to its empty row and the server no
		// longer has the order.
		waitFor(() -> finished.getAdapter().getItemViewType(0) == 0);
		assertNull(server.order(id));
	}

	@Test
	public void payingGoesToTheBillingStandInAndHandsThePaidOrderToTheLists() {
		login();
		// An order of the other user, placed before this user's, checks that the lists filter by
		// user.
		otherUsersOrder();
		Order placed = placeOrder();
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		MyOrderActivity orders = controller.get();
		ListView payment = list(orders, 0);
		ListView ongoing = list(orders, 1);
		// Both lists must have loaded before the extra orders are placed.
		waitFor(() -> payment.getAdapter().getItemViewType(0) == 1 && ongoing.getAdapter().getItemViewType(0) == 1);
		// Two more orders: a pull down puts them on top, newest first; the other user's stay out,
		// and a pull up finds no older order of this user.
		Order second = placeOrder();
		Order third = placeOrder();
		otherUsersOrder();
		// The drag goes to the list's parent, which handles the pull.
		drag((View) payment.getParent(), 50, 400);
		idleFor(1000);
		waitFor(() -> "数据刷新完成".equals(toast()));
		// The upward drag asks for older orders and finds none.
		drag((View) payment.getParent(), 400, 50);
		idleFor(1000);
		waitFor(() -> "数据加载完成".equals(toast()));
		Order[] newestFirst = { third, second, placed };
		// Exactly three rows remain, because both of the other user's orders are left out.
		assertEquals(newestFirst.length, payment.getAdapter().getCount());
		for (int i = 0; i < newestFirst.length; i++) {
			assertEquals(newestFirst[i].getId(), ((Order) payment.getAdapter().getItem(i)).getId());
		}
		// Position 2 holds the oldest order, the first one placed.
		payment.performItemClick(null, 2, 0);
		// The list opens the details for a result, and the intent is replayed below into a
		// separately built activity.
		Intent open = shadowOf(orders).getNextStartedActivityForResult().intent;
		// Stopping the list here lets the later restart reload it.
		controller.pause().stop();

		OrderDetails details = start(OrderDetails.class, open);
		View v = details.getWindow().getDecorView();
		assertEquals(String.valueOf(placed.getId()), text(v, R.id.tv_order_number_content));
		assertEquals("待付款", text(v, R.id.tv_result));
		click(details, R.id.btn);
		assertEquals("¥50.0", text(popup(), R.id.tv_pay_amount_content));
		// The paid flag is still false, so this payment fails and nothing is queued in listOrder.
		popup().findViewById(R.id.rl_pay_treasure).performClick();
		assertEquals("支付未完成", toast());
		assertTrue(StaticData.listOrder.isEmpty());

		Billing.setPaidForTest(true);
		click(details, R.id.btn);
		popup().findViewById(R.id.rl_weixin_pay).performClick();
		assertEquals("支付成功", toast());
		assertEquals("办理中", text(v, R.id.tv_result));
		// The paid order is queued with mark 20.
		assertEquals(Integer.valueOf(20), StaticData.listOrder.get(0).getMark());
		// A second order paid before going back: both leave the payment list for the ongoing one.
		OrderDetails secondDetails = start(OrderDetails.class, new Intent().putExtra("order", second));
		click(secondDetails, R.id.btn);
		popup().findViewById(R.id.rl_weixin_pay).performClick();
		// Both paid orders now wait in the shared static list.
		assertEquals(2, StaticData.listOrder.size());

		controller.restart().start().resume();
		// After the restart, only the third order is left to pay; the ongoing list holds the two
		// paid orders plus the one seeded ongoing order, with the later paid order first.
		waitFor(() -> payment.getAdapter().getCount() == 1 && ongoing.getAdapter().getCount() == 3);
		assertEquals(second.getId(), ((Order) ongoing.getAdapter().getItem(0)).getId());
		assertEquals(placed.getId(), ((Order) ongoing.getAdapter().getItem(1)).getId());
	}

	@Test
	public void deletingAFinishedOrderInItsDetailsReturnsResult5() {
		login();
		MyOrderActivity orders = start(MyOrderActivity.class);
		click(orders, R.id.tv_finish);
		idleFor(500);
		ListView finished = list(orders, 2);
		waitFor(() -> finished.getAdapter().getItemViewType(0) == 1);
		finished.performItemClick(null, 0, 0);
		// The finished row also opens its details for a result.
		Intent open = shadowOf(orders).getNextStartedActivityForResult().intent;
		OrderDetails details = start(OrderDetails.class, open);
		assertEquals("已完成", text(details.getWindow().getDecorView(), R.id.tv_result));
		click(details, R.id.btn);
		popup().findViewById(R.id.btn_confirm).performClick();
		waitFor(details::isFinishing);
		// Deleting from the details finishes the screen with result code 5.
		assertEquals(5, shadowOf(details).getResultCode());
		// The result is handed back to the list by hand, because the two activities were built
		// separately.
		shadowOf(orders).receiveResult(open, 5, null);
		// No wait is needed, because the list empties as soon as the result is received.
		assertEquals(0, finished.getAdapter().getItemViewType(0));
	}
}
