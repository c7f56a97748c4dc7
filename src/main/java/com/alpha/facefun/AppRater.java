/*
 * Counts launches in private shared preferences and, once both a launch count and a day count
 * since the first launch are reached, shows a three-button rating dialog. app_launched is the
 * per-launch entry point and reads and updates the stored counters. showRateDialog's Rate and
 * Never buttons store the flag that makes every later app_launched return at once.
 */
package com.alpha.facefun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, once enough launches and days have passed since the first, asks the user to
 * rate the app: rate (opens the store page and asks no more), later, or never.
 */
public class AppRater {
	/**
	 * Tests open the same preference file through this constant, so the stored counters live under
	 * this name.
	 */
	static final String PREFS = "apprater";
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.alpha.facefun";

	/**
	 * Increments the stored count before checking it, so the seventh call is the first that can
	 * prompt.
	 */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		// The count includes this launch: a stored 6 becomes 7 and meets LAUNCHES_UNTIL_PROMPT.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no first launch is stored yet, so the first call stamps the current time and the
		// day clock starts there.
		if (firstLaunch == 0)
			firstLaunch = System.currentTimeMillis();
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

		// Both must hold; with DAYS_UNTIL_PROMPT 3 the wait is 3 * 86,400,000 = 259,200,000 ms,
		// and the 24L keeps the product in long arithmetic.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(context, prefs);
	}

	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle("Rate FaceFun Paint")
				.setMessage("If you enjoy FaceFun Paint, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is stored before the store page is started, so it is already
						// saved whatever startActivity does.
						prefs.edit().putBoolean("dontshowagain", true).apply();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("Never", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Never stores the same flag as Rate without opening the store; Later has
						// no listener and stores nothing, so a later launch past both thresholds
						// asks again.
						prefs.edit().putBoolean("dontshowagain", true).apply();
					}
				}).show();
	}
}
