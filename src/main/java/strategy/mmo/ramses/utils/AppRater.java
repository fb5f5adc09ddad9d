/*
 * Decides when to ask the user to rate the app and shows the request dialog. Counters and
 * timestamps live in the "apprater" SharedPreferences, and every launch goes through app_launched.
 * That method prompts only if fewer than five prompts have been shown, at least five days have
 * passed since the first launch and since the last prompt, and the user has not already chosen to
 * rate. The dialog's texts come from the language table, with string resources as the fallback.
 */
package strategy.mmo.ramses.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;

public class AppRater {
	private final static String APP_PNAME = "strategy.mmo.ramses";// Package
																	// Name

	private final static int DAYS_UNTIL_PROMPT = 5;// Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 6;// Prompt only while the
														// counter stays below this
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DATE_FIRST_LAUNCH = "date_firstlaunch";
	private static final String DATE_LAST_LAUNCH = "date_lastlaunch";
	private static final String APP_RATER = "apprater";

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; multiplied by DAYS_UNTIL_PROMPT this gives 432,000,000
	 * ms, or five days.
	 */
	private static final long ONE_DAY_IN_MILIS = 24 * 60 * 60 * 1000;

	/**
	 * The stored count is written back only when the dialog is shown, so it counts prompts, not
	 * launches. A stored value of 0 through 4 still allows a prompt; at 5 the check gives 6 >= 6
	 * and prompting stops, so there are at most five prompts.
	 */
	public static void app_launched(final BaseActivity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(APP_RATER,
				0);
		final SharedPreferences.Editor editor = prefs.edit();
		final Long now = System.currentTimeMillis();
		// Increment launch counter
		final long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
		// Zero means no first launch has been recorded yet, so the current time becomes the start
		// of the first five-day wait.
		if (date_firstLaunch == 0) {
			date_firstLaunch = now;
			editor.putLong(DATE_FIRST_LAUNCH, date_firstLaunch);
		}
		// Get last launch date
		Long date_lastLaunch = prefs.getLong(DATE_LAST_LAUNCH, 0);
		// The flag goes into the editor, but prefs.getBoolean below reads the values already
		// committed, so it takes effect from the next call.
		if (AccountUtil.isDeviceKindle(activity) || AccountUtil.isDeviceSamsung(activity)) {
			editor.putBoolean(DONT_SHOW_AGAIN, true);
		}
		if (launch_count >= LAUNCHES_UNTIL_PROMPT
				|| prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
		} else {
			// Wait at least n days after the first launch and the last prompt
			if (now >= date_firstLaunch
					+ (DAYS_UNTIL_PROMPT * ONE_DAY_IN_MILIS)
					&& now > date_lastLaunch
							+ (DAYS_UNTIL_PROMPT * ONE_DAY_IN_MILIS)) {
				showRateDialog(activity, editor);
				editor.putLong(LAUNCH_COUNT, launch_count);
				editor.putLong(DATE_LAST_LAUNCH, now);
			}
		}
		// Saves the first-launch time and, if a prompt was shown, the new count and time; the
		// positive button commits again after setting the flag.
		editor.commit();
	}

	/**
	 * The editor is passed in so the positive button can set the "don't show again" flag. A null
	 * editor just opens the store page without recording anything.
	 */
	public static void showRateDialog(final BaseActivity activity,
			final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setMessage(LanguageUtil.getValue(activity.database.db, "label.please_rate", activity.getString(R.string.please_rate)));

		TextView title = new TextView(activity);
		title.setText(LanguageUtil.getValue(activity.database.db, "label.rate", activity.getString(R.string.rate_ramses)));
		title.setBackgroundColor(Color.DKGRAY);
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		
		builder.setCustomTitle(title);

		builder.setPositiveButton(LanguageUtil.getValue(activity.database.db, "label.rate", activity.getString(R.string.rate_ramses)),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Opens the app's store page by its package name through a market: URI.
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + APP_PNAME)));
						if (editor != null) {
							editor.putBoolean(DONT_SHOW_AGAIN, true);
							editor.commit();
						}
						dialog.dismiss();
					}
				});
		// Cancelling records nothing, so the user is asked again once five more days have passed,
		// until the count is used up.
		builder.setNegativeButton(LanguageUtil.getValue(activity.database.db, "label.no_rate", activity.getString(android.R.string.cancel)),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
