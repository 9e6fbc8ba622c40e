package com.belbetix.android.relaxlamp.logic;

import android.app.Activity;

public class AdaptiveBrightnessSingleton {

	private AdaptiveBrightnessSingleton() {
		// FAKE Constructor
	}

	private static AdaptiveBrightness adaptiveBrightness = null;

	/**
	 * Giving life to Singleton. Create the instance if it was not made yet,
	 * then return it
	 * 
	 * @param activity
	 *            The reference to the current activity
	 * @param isEnableTempBrightness
	 * @return Return the instance of the AdaptiveBrightness class
	 */
	public static AdaptiveBrightness getInstance(Activity activity,
			boolean isEnableTempBrightness) {
		// The instance is created only once; the activity of every call replaces the one it was
		// created with.
		if (adaptiveBrightness == null) {
			adaptiveBrightness = new AdaptiveBrightness(activity,
					isEnableTempBrightness);
		}
		// The flag from every call replaces the one given at creation.
		adaptiveBrightness.setActivity(activity);
		adaptiveBrightness.setEnabled(isEnableTempBrightness);
		return adaptiveBrightness;
	}
}
