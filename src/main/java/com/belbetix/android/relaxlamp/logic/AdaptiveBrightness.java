package com.belbetix.android.relaxlamp.logic;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.belbetix.android.relaxlamp.domain.SystemScreenSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Set a scotopic value to the related wavelength using csv file loaded from assets
 * Algorithm:
 * - get current color
 * - from current color set approximate wavelength
 * - using the wavelength peak, get the scotopic value
 * - compute the new brightness from the scotopic value
 */
public class AdaptiveBrightness {
	// Minimal value of brightness to be set
	private final float MIN_BRIGHTNESS = 30;
	// Minimal change in brightness needed to apply a new value
	private final int CHANGE_STEP = 2;
	// Key-pair of wavelength peak and scotopic value
	private Map<Integer, Float> data;
	// Reference to current activity. Necessary for Settings
	private Activity activity;
	// Current settings brightness value
	private int currentBrightness = -1;
	// True if current settings are adaptive (i.e. the Adapative Lamp is in use)
	// False if not.
	private boolean isEnabled = false;

	/**
	 * Default constructor. Initialise the instance and load scotopic data from
	 * assets
	 * 
	 * @param activity
	 */
	public AdaptiveBrightness(Activity activity, boolean isEnable) {
		// Keys are whole wavelengths in nm; values are the scotopic factors read from the asset
		// file.
		data = new HashMap<Integer, Float>();
		this.activity = activity;

		this.isEnabled = isEnable;

		try {
			// Stays -1 if the setting is missing; -1 is never a written value, so the first
			// adjustment is compared against it.
			currentBrightness = SystemScreenSettings.getBrightnessValue(activity);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		Log.d(AdaptiveBrightness.class.getSimpleName(),
				String.format("Current brightness is %d", currentBrightness));
		loadData();
	}

	/**
	 * Read wavelegth_scotopic.csv file from assets dir and load data into map
	 */
	private void loadData() {
		try {
			InputStream in = activity.getAssets().open(
					"wavelength_scotopic.csv");
			// Rows are semicolon-separated: column 0 an integer wavelength, column 1 a float. A
			// bad row ends the loop, but the rows already read stay in the map.
			CSVReader reader = new CSVReader(new InputStreamReader(in), ';');
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {

				Integer wavelength = Integer.parseInt(nextLine[0]);
				Float scotopic_value = Float.parseFloat(nextLine[1]);
				data.put(wavelength, scotopic_value);

				Log.d(AdaptiveBrightness.class.getSimpleName(),
						String.format("Wavelength: %d = %.2f", wavelength,
								scotopic_value));
			}

			reader.close();
			in.close();
		} catch (IOException e) {
			Log.e(AdaptiveBrightness.class.getSimpleName(),
					"Failed to load wavelength_scoptopic.csv file", e);
		} catch (NumberFormatException e) {
			Log.e(AdaptiveBrightness.class.getSimpleName(),
					"Failed to parse wavelength or scotopic value for csv key-pair", e);
		}
		Log.i(AdaptiveBrightness.class.getSimpleName(),
				String.format("Loaded %d key-pairs", data.size()));
	}

	/**
	 * Main method. Adjust current brightness using wavelegth and its scotopic
	 * value. Do nothing if AdaptiveBrightness is disable
	 * 
	 * @param currentColor
	 *            Color value of the current lamp. Use to extract wavelegth and
	 *            to determine if brightness needs to be changed
	 */
	public void adjustBrightness(int currentColor) {
		// stop adaptive brightness
		if (!isEnabled) {
			Log.i(AdaptiveBrightness.class.getSimpleName(),
					"AdjustBrightness is Disable");
			return;
		}
		// Retries the asset load when nothing was loaded, for example after an earlier read or
		// parse failure.
		if (data.size() <= 0) {
			loadData();
		}

		float[] hsv = new float[3];

		Color.colorToHSV(currentColor, hsv);
		// get actual wavelength peak
		int wavelength = getWavelength(hsv[0]);
		// Hue 0 maps to 620 nm and hue 120 to 544 nm. Hues below 360 give 393 to 620, so data
		// needs a key for each of those wavelengths.
		Log.d(AdaptiveBrightness.class.getSimpleName(), String.format(
				"%.2f hue, %.2f saturation, %.2f brightness", hsv[0], hsv[1],
				hsv[2]));
		Log.d(AdaptiveBrightness.class.getSimpleName(),
				String.format("Wavelength value: %d", wavelength));

		// Without a row for this wavelength, for example after a failed load, nothing is changed.
		if (!data.containsKey(wavelength)) {
			return;
		}
		// count new brightness
		int newBrightness = (int) ((100 - data.get(wavelength) * 70)
				* 255 / 100);
		// The value above is (100 - s*70)*255/100, truncated. For example, s = 0 gives 255, s =
		// 0.5 gives 165 and s = 1 gives 76.
		Log.d(AdaptiveBrightness.class.getSimpleName(), String.format(
				"Brightness value is %d using scotopic value %.3f",
				newBrightness, data.get(wavelength)));
		// check to be in range (0,255)
		if (newBrightness > 255 || newBrightness < 0) {
			// This is reached only for a scotopic value below 0 or above about 1.43.
			Log.e(AdaptiveBrightness.class.getSimpleName(),
					"New brightness value outside range: " + newBrightness);
			return;
		}

		// check if change is big enough to make difference
		if (Math.abs(newBrightness - currentBrightness) < CHANGE_STEP) {
			// A change of 0 or 1 unit is not written, which avoids rewriting the system setting
			// for tiny hue steps.
			return;
		}

		SystemScreenSettings.setBrightnessSetting(activity, newBrightness);
		Log.i(AdaptiveBrightness.class.getSimpleName(), "New brightness set: "
				+ newBrightness);

		// Records the value just written, so the next comparison is against what the system now
		// holds.
		currentBrightness = newBrightness;
	}

	/**
	 * Calculate the peak wavelength from hue value of the current color in the
	 * color view. REVERSED algorithm
	 * 
	 * @param hue
	 *            Hue value of current color in color view
	 * @return wavelength assigned to the specific hue value
	 */
	public int getWavelength(float hue) {
		// each unit of hue lowers the wavelength by 0.6296296296 nm
		return (int) (620 - (0.6296296296296296f * hue));
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public boolean getEnabled() {
		return this.isEnabled;
	}

}
