package com.belbetix.android.relaxlamp.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbetix.android.relaxlamp.dao.PreferenceService;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.google.gson.Gson;

public class BinauralService {

	private static Gson gson = new Gson();

	/**
	 * Save the binaural settings serialized in json in the shared preference
	 * 
	 * @param context
	 *            and in which activity to save the values
	 */
	public static void saveBinauralSettings(Context context,
			BinauralSetting binauralSetting) {

		// The file name and key must match those in getBinauralSetting, or saved settings are not
		// found.
		SharedPreferences settings = context.getSharedPreferences(
				StaticDataProvider.APP_PREFERENCE, Context.MODE_PRIVATE);

		String json_settings = gson.toJson(binauralSetting);
		SharedPreferences.Editor editor = settings.edit();

		if (json_settings != null) {
			editor.putString(StaticDataProvider.BINAURAL_SETTING_KEY,
					json_settings);
			// commit writes synchronously on the calling thread.
			editor.commit();

		}
	}

	/**
	 * Get the current binaural settings saved in local preferences. Return
	 * null if failed or not existing
	 * 
	 * @param context
	 *            and in which activity get data from
	 * @return a BinauralSetting object
	 */
	public static BinauralSetting getBinauralSetting(Context context) {
		BinauralSetting toReturn = null;
		SharedPreferences preferences = context.getSharedPreferences(
				StaticDataProvider.APP_PREFERENCE, Context.MODE_PRIVATE);

		// Returns null when nothing is saved. The key spelling must stay identical to the one used
		// on save.
		String json_data = preferences.getString(
				StaticDataProvider.BINAURAL_SETTING_KEY, null);
		if (json_data != null) {
			try {
				// Malformed or incompatible JSON is logged, and null is returned.
				toReturn = gson.fromJson(json_data, BinauralSetting.class);
			} catch (Exception e) {
				Log.e(PreferenceService.class.getSimpleName(),
						"Failed to deserialize json settings:" + json_data);
			}
		}

		return toReturn;

	}

}
