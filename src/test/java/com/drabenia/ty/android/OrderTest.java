/*
 * Drives the top-up order, address and repair screens through their views, then checks what they
 * show, the toasts and popups they raise, the activity they start next, the user info stored on
 * the device and the records the server kept. Each test logs in first, since every screen here
 * reads the logged-in user.
 */
package com.drabenia.ty.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drabenia.ty.android.bean.Address;
import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.tool.UserInfoUtil;

import org.junit.Test;

/** The top-up order, the address and the repair call against the server stand-in. */
public class OrderTest extends AppTest {

	@Test
	public void payUpdatesTheOwnerThenPlacesTheOrder() {
		login();
		// The seeded default login already has an owner with an address, so the screen opens with
		// the address and owner name filled in.
		OrderActivity order = start(OrderActivity.class);
		View v = order.getWindow().getDecorView();
		assertEquals("河南省许昌市禹州市建设路阳光小区3号楼201", text(v, R.id.tv_persona_address_content));
		assertEquals("张三", text(v, R.id.et_persona_owner));
		// A preset amount button fills both the amount field and the total line.
		click(order, R.id.btn_amount100);
		assertEquals("100", text(v, R.id.et_amount));
		assertEquals("共计：100元", text(v, R.id.tv_sum_to));
		type(v, R.id.et_persona_owner, "李四");
		type(v, R.id.et_persona_phone, "17712345678");
		click(order, R.id.tv_immediate_payment);
		waitFor(order::isFinishing);
		// Paying finishes the order screen and starts OrderDetails, which carries the placed order
		// under the "order" extra.
		Order placed = (Order) next(order, OrderDetails.class).getSerializableExtra("order");
		// 10 is the mark the server gives every new order (MARK_NEW).
		assertEquals(Integer.valueOf(10), placed.getMark());
		assertEquals(100f, placed.getPrice(), 0);
		assertEquals("天然气充值", placed.getItem().getName());
		// The server stores the consignee as the JSON text of name and phone, so the test looks
		// for each part inside it rather than comparing the whole value.
		assertTrue(server.order(placed.getId()).get("consignee").getAsString().contains("李四"));
		assertTrue(server.order(placed.getId()).get("consignee").getAsString().contains("17712345678"));
		// The owner typed on the order screen also replaces the owner name in the stored user
		// info.
		assertEquals("李四", UserInfoUtil.getUserInfo(order, "DEFAULT_USER").getOwner().getName());
	}

	@Test
	public void payChecksTheAmountPhoneNameAndAddressInTurn() {
		login();
		OrderActivity order = start(OrderActivity.class);
		View v = order.getWindow().getDecorView();
		click(order, R.id.tv_immediate_payment);
		assertEquals("未选择支付金额", toast());
		// Both 5 and 600 are refused, while 200 passes to the phone check below.
		for (String amount : new String[] { "5", "600" }) {
			type(v, R.id.et_amount, amount);
			click(order, R.id.tv_immediate_payment);
			assertEquals("请输入正确的金额", toast());
		}
		type(v, R.id.et_amount, "200");
		// Ten digits, one short of a mobile number.
		type(v, R.id.et_persona_phone, "1381234567");
		click(order, R.id.tv_immediate_payment);
		assertEquals("请输入正确的手机号", toast());
		type(v, R.id.et_persona_owner, "");
		click(order, R.id.tv_immediate_payment);
		assertEquals("业主信息和电话不能为空", toast());
		// A company order is refused by a popup, not by a toast.
		click(order, R.id.radioBtn_company);
		assertEquals("公司订单暂未开放", text(popup(), R.id.tv_notopen));

		// The newly registered user has no owner, and so no address.
		login(NEW_PHONE, NEW_PASSWORD);
		OrderActivity noAddress = start(OrderActivity.class);
		click(noAddress, R.id.btn_amount50);
		click(noAddress, R.id.tv_immediate_payment);
		assertEquals("地址不能为空", toast());
		assertFalse(noAddress.isFinishing());
	}

	@Test
	public void fillInAddressInsertsAFirstAddressThenUpdatesIt() {
		login(NEW_PHONE, NEW_PASSWORD);
		Intent personal = new Intent().putExtra("plate", 1);
		FillInAddress fill = start(FillInAddress.class, personal);
		View v = fill.getWindow().getDecorView();
		// With an empty form the street is reported first.
		click(fill, R.id.btn_save);
		assertEquals("街道信息不能为空", toast());
		type(v, R.id.et_street, "人民路");
		type(v, R.id.et_community, "幸福里");
		type(v, R.id.et_house_number, "8号");
		type(v, R.id.et_note, "门口有树");
		click(fill, R.id.btn_save);
		waitFor(fill::isFinishing);
		// The first save inserts an address, and the server creates an owner for the user with it.
		assertTrue(server.user(NEW_PHONE).has("owner"));

		FillInAddress again = start(FillInAddress.class, personal);
		View a = again.getWindow().getDecorView();
		// The region is shown without being typed, and the note kept from the first save is filled
		// back in.
		assertEquals("河南省许昌市禹州市", text(a, R.id.tv_region_content));
		assertEquals("门口有树", text(a, R.id.et_note));
		type(a, R.id.et_street, "胜利街");
		// The second save updates the same address: the street changes and the remark stays.
		click(again, R.id.btn_save);
		waitFor(again::isFinishing);
		Address stored = UserInfoUtil.getUserInfo(again, "DEFAULT_USER").getOwner().getAddress();
		assertEquals("胜利街", stored.getStreet());
		assertEquals("门口有树", stored.getRemark());
		OrderActivity order = start(OrderActivity.class);
		// The order screen joins region, street, community and house number, and leaves out the
		// note.
		assertEquals("河南省许昌市禹州市胜利街幸福里8号", text(order.getWindow().getDecorView(), R.id.tv_persona_address_content));
	}

	@Test
	public void repairCallTakesTheFaultTypeChecksAndSubmits() {
		login();
		MalfunctionService repair = start(MalfunctionService.class);
		View v = repair.getWindow().getDecorView();
		click(repair, R.id.ll_location);
		((ListView) popup().findViewById(R.id.list)).performItemClick(null, 1, 1);
		// The fault type is chosen from the popup list at position 1; the test waits until the
		// label shows it.
		waitFor(() -> "漏气".equals(text(v, R.id.tv_location_content)));
		click(repair, R.id.btn_submit);
		// The note is checked before the phone number.
		assertEquals("备注内容不能为空", toast());
		type(v, R.id.et_note, "厨房有气味");
		type(v, R.id.et_phone, "12345");
		click(repair, R.id.btn_submit);
		assertEquals("请输入正确的手机号", toast());
		type(v, R.id.et_phone, "19912345678");
		click(repair, R.id.btn_submit);
		waitFor(repair::isFinishing);
		assertEquals("提交成功", toast());
		// The server stores each submitted form field under its own name, so the chosen type
		// arrives as "reason" and the note as "info".
		assertEquals("漏气", server.repairs.get(0).get("reason").getAsString());
		assertEquals("厨房有气味", server.repairs.get(0).get("info").getAsString());
	}
}
