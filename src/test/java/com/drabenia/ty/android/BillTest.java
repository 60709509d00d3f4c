/*
 * Checks the bill screen against the local UtilityServer that AppTest starts. Each test logs in,
 * opens MyBillActivity and then waits on the main looper until the server's answers have filled
 * the labels. The expected yearly total comes from the month table held here, so it follows the
 * current date, while the month figures are fixed strings. One test reads the month wheel's
 * private adapter through reflection to confirm which month sits in the centre.
 */
package com.drabenia.ty.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.monthpicker.AbstractWheel;
import com.drabenia.ty.android.monthpicker.adapter.WheelViewAdapter;

import java.util.Calendar;

import org.junit.Test;

/** The bills against the server stand-in's meter records (see stubs/server/seed.json). */
public class BillTest extends AppTest {

	/** The seeded consumption: months ago and amount. */
	private static final int[][] CONSUMED = { { 0, 10 }, { 1, 12 }, { 2, 18 }, { 4, 20 }, { 8, 16 }, { 11, 14 } };

	/**
	 * This is the current month counted from one, so it runs from 1 to 12, and any record fewer
	 * months ago than this falls in the current year.
	 */
	private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** The year's consumption as the screen shows it: this year's or last year's records. */
	private static String consumed(boolean thisYear) {
		// Sums the records of one year. With MONTH 3, this year takes the records 0, 1 and 2
		// months ago (10 + 12 + 18 = 40, shown as "40.0立方米") and last year takes the rest (20 + 16
		// + 14 = 50).
		int total = 0;
		for (int[] record : CONSUMED) {
			if ((record[0] < MONTH) == thisYear) {
				total += record[1];
			}
		}
		// Widening to double gives the one-decimal form that the screen prints, so 40 becomes
		// "40.0".
		return (double) total + "立方米";
	}

	/** The label of the wheel's centre item, drawn from the wheel's own adapter, without its space. */
	private static String centreLabel(View v) throws ReflectiveOperationException {
		AbstractWheel wheel = (AbstractWheel) v.findViewById(R.id.WheelHorizontal_month);
		// The adapter field is private, so it is made accessible here; if AbstractWheel renames
		// it, this lookup throws NoSuchFieldException.
		java.lang.reflect.Field adapter = AbstractWheel.class.getDeclaredField("mViewAdapter");
		adapter.setAccessible(true);
		View item = ((WheelViewAdapter) adapter.get(wheel)).getItem(wheel.getCurrentItem(), null, null);
		return ((TextView) item.findViewById(R.id.text)).getText().toString().replace(" ", "");
	}

	private MyBillActivity openBills() {
		login();
		MyBillActivity bills = start(MyBillActivity.class);
		// A non-empty top-up label marks the first load as done.
		waitFor(() -> text(bills.getWindow().getDecorView(), R.id.tv_topup_content).length() > 0);
		return bills;
	}

	@Test
	public void theMonthShowsTheBalanceTopUpsAndConsumption() {
		// The first load finds no server; a pull down then loads the month all the same.
		login();
		// Nothing listens on port 1, so the first load fails with the toast carrying error code
		// -2.
		StaticVariable.setSERVER_URL("http://127.0.0.1:1/");
		MyBillActivity bills = start(MyBillActivity.class);
		waitFor(() -> "错误代码：-2\n连接服务器超时".equals(toast()));
		StaticVariable.setSERVER_URL(server.url(""));
		View v = bills.getWindow().getDecorView();
		// A downward drag from 50 to 400 triggers the pull refresh, and idleFor then runs its
		// delayed callbacks before the wait.
		drag(v.findViewById(R.id.main_pull_refresh_view), 50, 400);
		idleFor(1000);
		waitFor(() -> text(v, R.id.tv_topup_content).length() > 0);
		assertEquals("86.5立方米", text(v, R.id.tv_account_balance_content));
		assertEquals("150.0元|60.0立方米", text(v, R.id.tv_topup_content));
		assertEquals("10立方米", text(v, R.id.tv_monthly_consumption_content));
		assertEquals("10立方米", text(v, R.id.tv_dosage_content));
		ListView records = (ListView) v.findViewById(R.id.list_record);
		// The adapter count minus two must equal two, so the list holds four rows in all.
		assertEquals(2, records.getAdapter().getCount() - 2);
		// The yearly total may arrive after the month's figures, so it gets a wait of its own.
		waitFor(() -> consumed(true).equals(text(v, R.id.tv_year_consumption_content)));
		assertEquals(MONTH + "月", text(v, R.id.tv_year_month));

		click(bills, R.id.tv_quick_topup);
		next(bills, OrderActivity.class);
		click(bills, R.id.tv_industrial_electricity);
		assertEquals("工业用电查询暂未开放", text(popup(), R.id.tv_notopen));
	}

	@Test
	public void theWheelLoadsAnotherMonth() throws ReflectiveOperationException {
		MyBillActivity bills = openBills();
		View v = bills.getWindow().getDecorView();
		assertEquals(MONTH + "月", centreLabel(v));
		View wheel = v.findViewById(R.id.WheelHorizontal_month);
		// Treats the wheel as five equal items across; at 320 pixels wide each item is 64, so the
		// tap at x 224 hits the item just right of centre.
		int item = wheel.getWidth() / 5;
		// The item right of the current one is the month before, left the month after.
		boolean before = MONTH > 1;
		tap(wheel, wheel.getWidth() / 2 + (before ? item : -item), wheel.getHeight() / 2);
		idleFor(1000);
		int month = before ? MONTH - 1 : MONTH + 1;
		waitFor(() -> (month + "月").equals(text(v, R.id.tv_year_month)));
		waitFor(() -> text(v, R.id.tv_topup_content).equals(before ? "200.0元|80.0立方米" : "0.0元|0.0立方米"));
		assertEquals(before ? "12立方米" : "0立方米", text(v, R.id.tv_monthly_consumption_content));
		assertEquals(month + "月", centreLabel(v));
	}

	@Test
	public void anotherYearWithoutRecordsHidesTheRecordsAndShowsZeros() {
		MyBillActivity bills = openBills();
		View v = bills.getWindow().getDecorView();
		click(bills, R.id.ll_year);
		View year = popup().findViewById(R.id.textView1);
		assertEquals((YEAR - 1) + "年", ((android.widget.TextView) year).getText().toString());
		// Taps near the top-left corner of the previous-year entry in the popup.
		tap(year, 1, 1);
		waitFor(() -> "0.0元|0.0立方米".equals(text(v, R.id.tv_topup_content)));
		assertEquals((YEAR - 1) + "年", text(v, R.id.tv_year));
		ListView records = (ListView) v.findViewById(R.id.list_record);
		// When the chosen year has no records, the first record row is hidden.
		assertEquals(View.GONE, records.getAdapter().getView(0, null, records).getVisibility());
		waitFor(() -> consumed(false).equals(text(v, R.id.tv_year_consumption_content)));
	}

	@Test
	public void aUserWithoutAMeterHasNoBills() {
		// The second seeded user has no meter, so the screen shows a popup instead of figures.
		login(NEW_PHONE, NEW_PASSWORD);
		MyBillActivity bills = start(MyBillActivity.class);
		waitFor(() -> popupShown() && "用户暂无账单".equals(text(popup(), R.id.tv_notopen)));
	}
}
