/*
 * Counts app launches in the app's private preferences. On the launch where the count reaches
 * LAUNCHES_UNTIL_PROMPT, it shows a dialog whose positive button opens the store page for this
 * package. The prompted flag is written in the same commit as that count, so every later call
 * returns at the start without counting.
 */
package com.belbetix.android.relaxlamp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.free.R;

/**
 * Asks the user to rate the app: launches are counted, and when they reach LAUNCHES_UNTIL_PROMPT
 * a dialog offers to open the app's store page. It asks only once.
 */
public class Appirater {

	public static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final String LAUNCH_COUNT = "appirater_launch_count";
	private static final String PROMPTED = "appirater_prompted";

	public static void appLaunched(final Context context) {
		final SharedPreferences preferences = context.getSharedPreferences(StaticDataProvider.APP_PREFERENCE,
				Context.MODE_PRIVATE);
		// Once the dialog has been shown, launches are no longer counted at all.
		if (preferences.getBoolean(PROMPTED, false)) {
			return;
		}
		// A missing count starts at 0. For example, with four stored launches this call makes 5,
		// reaches the limit and prompts.
		int launches = preferences.getInt(LAUNCH_COUNT, 0) + 1;
		Log.d(Appirater.class.getSimpleName(), "Launch count: " + launches);
		SharedPreferences.Editor editor = preferences.edit().putInt(LAUNCH_COUNT, launches);
		if (launches >= LAUNCHES_UNTIL_PROMPT) {
			// The flag is set before the user answers, so cancelling or dismissing the dialog also
			// ends the asking.
			editor.putBoolean(PROMPTED, true);
			new AlertDialog.Builder(context)
					.setTitle(R.string.rate_title)
					.setMessage(R.string.rate_message)
					.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						}
					})
					.setNegativeButton(R.string.rate_no, null)
					.show();
		}
		// One commit stores the new count and, when prompting, the flag. show() does not wait for
		// an answer, so this runs while the dialog is still open.
		editor.commit();
	}
}
