/*
 * Tests when the rating prompt appears and what each answer leaves behind. Each test seeds the
 * counters straight into AppRater's preference file, then calls app_launched or starts the editor.
 * It finds the prompt by reading the latest dialog that is still showing.
 */
package com.alpha.facefun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRaterTest {
	/**
	 * One day in milliseconds, used to backdate the first launch.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFS, 0);

	/**
	 * commit writes synchronously, so the seeded count and date are stored before the code under
	 * test reads them.
	 */
	void launchedBefore(int launches, long daysAgo) {
		prefs.edit().putLong("launch_count", launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
	}

	static void answer(int button) {
		asked().getButton(button).performClick();
		Ui.idle(10);
	}

	static AlertDialog asked() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one was dismissed, so assertNull means no
		// new prompt.
		return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	@Test
	public void editorAsksToRateOnceLaunchesAndDaysHavePassedAndRateOpensTheStore() {
		// 6 stored launches plus this start make 7, and 4 days exceed 3, so the editor's start-up
		// is expected to prompt.
		launchedBefore(6, 4);
		MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(AppRater.STORE_LINK, store.getDataString());
		// Clears the latest dialog, so asked() can see only one shown by the next call.
		ShadowDialog.reset();
		AppRater.app_launched(editor);
		assertNull(asked());
	}

	@Test
	public void asksOnlyPastBothThresholdsAgainAfterLaterAndNeverAfterNever() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 5 + 1 = 6 launches stays under 7 after 4 days. Next, 10 + 1 launches at 2 days fails the
		// day check, yet the count is still stored, hence 11.
		launchedBefore(5, 4);
		AppRater.app_launched(activity);
		assertNull(asked());
		launchedBefore(10, 2);
		AppRater.app_launched(activity);
		assertNull(asked());
		assertEquals(11, prefs.getLong("launch_count", 0));

		// 6 + 1 launches at 3 days meets both checks, since both use >=.
		launchedBefore(6, 3);
		AppRater.app_launched(activity);
		answer(AlertDialog.BUTTON_NEUTRAL);
		// After Later the next launch asks again; after Never, the launch at 372 must not.
		AppRater.app_launched(activity);
		answer(AlertDialog.BUTTON_NEGATIVE);
		ShadowDialog.reset();
		AppRater.app_launched(activity);
		assertNull(asked());
	}
}
