/*
 * Provides two static helpers: a random integer drawn from one shared Random, and a cancellable
 * error dialog whose icon, title and message come from app resources.
 */
package com.belbetix.android.relaxlamp.logic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.belbetix.android.relaxlamp.free.R;

import java.util.Random;

/**
 * Class containing useful methods
 * 
 */
public class Utils {
	private static Random rand = new Random();

	/**
	 * Keeps drawing rand.nextInt(max), which yields 0 to max-1, and discards values below min, so
	 * max must be positive; getRand(3, 10) throws away 0, 1 and 2 and returns 3 to 9.
	 */
	public static int getRand(int min, int max) {
		int toReturn = Integer.MIN_VALUE;
		while (toReturn < min) {
			toReturn = rand.nextInt(max);
		}
		return toReturn;
	}

	/**
	 * Create and return a dialog
	 * 
	 * @param context
	 * @return AlertDialog
	 */
	public static Dialog getAdaptiveDialogError(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setIcon(R.drawable.ic_alert);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(context
				.getString(R.string.error_adaptive_not_possible_title));
		dialog.setMessage(context
				.getString(R.string.error_adaptive_not_possible));
		return dialog;
	}

}
