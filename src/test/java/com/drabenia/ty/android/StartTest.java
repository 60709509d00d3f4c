/*
 * Follows the app from its splash screen. Backing out within the first three seconds opens
 * nothing, a first launch goes from splash to guide to tabs, and a later launch goes straight to
 * the tabs.
 */
package com.drabenia.ty.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.drabenia.ty.android.fragment.MallFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchGoesThroughTheGuideLaterOnesStraightToTheTabs() {
		// Left with back within the three seconds, the splash opens nothing afterwards.
		ActivityController<StartPage> left = Robolectric.buildActivity(StartPage.class).create().start().resume();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		idleFor(3000);
		assertNull(shadowOf(left.get()).getNextStartedActivity());

		StartPage start = start(StartPage.class);
		idleFor(3000);
		// The intent that the splash started is replayed to open the guide, and in the same way
		// the guide's intent opens the tabs.
		NavigationActivity guide = start(NavigationActivity.class, next(start, NavigationActivity.class));
		click(guide, R.id.btn_experience);
		MainInterface main = start(MainInterface.class, next(guide, MainInterface.class));

		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragement_homepage);
		Fragment my = main.getSupportFragmentManager().findFragmentById(R.id.fragement_my);
		assertTrue(home.isVisible());
		assertFalse(my.isVisible());
		// The home tab opens selected, with its highlighted icon.
		assertEquals(R.drawable.bottom_tab_homepage_icon_b,
				org.robolectric.Shadows.shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_homepage))
						.getDrawable()).getCreatedFromResId());

		click(main, R.id.rl_my);
		// The test gives the tab switch 100 ms to take effect before checking visibility.
		idleFor(100);
		assertTrue(my.isVisible());
		assertFalse(home.isVisible());
		click(main, R.id.rl_mall);
		next(main, MallFragment.class);

		// Once the guide has been passed, a new launch skips it and opens the tabs directly.
		StartPage again = start(StartPage.class);
		idleFor(3000);
		next(again, MainInterface.class);
	}
}
