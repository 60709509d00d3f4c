package com.drabenia.ty.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ty.android.config.StaticVariable;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.UtilityServer;

/** Starts a fresh server stand-in for every test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String PHONE = "13812345678";
	protected static final String PASSWORD = "123456";
	/** The seeded user without an owner. */
	protected static final String NEW_PHONE = "13912345678";
	protected static final String NEW_PASSWORD = "654321";

	protected UtilityServer server;

	@Before
	public void startServer() throws Exception {
		server = new UtilityServer();
		// Port 0 lets the system pick a free port, so tests never collide on a fixed one; port()
		// reports the one picked.
		server.start(0);
		// Set before any activity starts, because the app builds every request from this URL.
		StaticVariable.setSERVER_URL("http://127.0.0.1:" + server.port() + "/");
		// What StartPage stores on Robolectric's default screen.
		StaticVariable.setAPP_WIDTH(320);
		StaticVariable.setAPP_HEIGHT(470);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a server that answers every request with the given text; stop it after. */
	protected static HttpServer answering(String reply) throws IOException {
		// Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			// The request body is read to its end before the reply is written.
			exchange.getRequestBody().readAllBytes();
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 text, which exceeds the character count
			// for Chinese text.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		// This replaces the URL from startServer; the per-test server keeps running, and the next
		// test's startServer sets the URL again.
		StaticVariable.setSERVER_URL("http://127.0.0.1:" + other.getAddress().getPort() + "/");
		return other;
	}

	/** Runs the main looper until the condition holds; the server answers on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds of real time, since the answers come from real server threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the main-looper tasks queued so far, so callbacks posted from server threads
			// take effect before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is always checked at least once, and the test fails only on a round
			// that starts past the deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void idleFor(long millis) {
		// Advances Robolectric's clock and runs the delayed tasks that fall due, without waiting
		// in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup() takes the activity through create, start and resume, so it is visible before the
		// test touches it.
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity that the given one started, checked against the expected class. */
	protected static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// activity.
		assertTrue("no activity started", intent != null);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so this also asserts
		// that the view is wired.
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected static void tap(View view, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// Both events share the down time t, so they form one gesture; the up comes 50 ms after
		// the down.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Drags the view from one height to another with the finger's path in a few steps. */
	protected static void drag(View view, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Four moves, 20 ms apart, each a quarter of the way; from 50 to 400 they reach 137.5,
		// 225, 312.5 and 400.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
	}

	protected static boolean popupShown() {
		// Null until some popup has been shown in this test.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the demo user in through the Login screen. */
	protected static void login() {
		login(PHONE, PASSWORD);
	}

	protected static void login(String phone, String password) {
		Login login = start(Login.class);
		type(login.getWindow().getDecorView(), R.id.et_account, phone);
		type(login.getWindow().getDecorView(), R.id.et_password, password);
		click(login, R.id.btn_login);
		// Login closes once it has stored the user; a user stored before may still be there until then.
		waitFor(login::isFinishing);
	}
}
