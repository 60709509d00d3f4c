package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.ty.android.Login;
import com.drabenia.ty.android.MainInterface;
import com.drabenia.ty.android.MyBillActivity;
import com.drabenia.ty.android.NavigationActivity;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.StartPage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test (surefire does not run it): RunApp runs it to launch the app in Robolectric against
 * the server stand-in, going through the start, the guide, the tabs, a login and the bills, and
 * printing the texts that each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
		print("StartPage", start);
		idle(3000);
		Activity guide = follow(start, NavigationActivity.class);
		guide.findViewById(R.id.btn_experience).performClick();
		MainInterface main = (MainInterface) follow(guide, MainInterface.class);
		idle(3000);
		print("MainInterface: home", main);
		main.findViewById(R.id.rl_my).performClick();
		idle(500);
		print("MainInterface: my", main);

		Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("plate", 0)).setup().get();
		((TextView) login.findViewById(R.id.et_account)).setText("13812345678");
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		print("Login", login);
		login.findViewById(R.id.btn_login).performClick();
		idle(3000);
		Activity bills = follow(login, MyBillActivity.class);
		idle(3000);
		print("MyBillActivity", bills);
	}

	private static Activity follow(Activity from, Class<? extends Activity> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the app and the server talk for a while, in real and in looper time. */
	private static void idle(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void print(String screen, Activity activity) {
		System.out.println("== " + screen);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println("   " + text.toString().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
