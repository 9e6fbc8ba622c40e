/*
 * Saves and loads the user's Settings object as a single JSON string in the same preferences file
 * that holds the license, under its own key.
 */
package com.belbetix.android.relaxlamp.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbetix.android.relaxlamp.domain.Settings;
import com.google.gson.Gson;

public class PreferenceService {
    
    private final static String TEXT_DATA_KEY = "SettingJson";
    private final static Gson gson = new Gson();
    
    public static void savePreferencesData(Context context, Settings setting) {
        final SharedPreferences preferences = context.getSharedPreferences(StaticDataProvider.APP_PREFERENCE,
            Context.MODE_PRIVATE);
        final String settings = gson.toJson(setting);
        final SharedPreferences.Editor editor = preferences.edit();
        if (settings != null) {
            editor.putString(TEXT_DATA_KEY, settings);
            // commit writes synchronously, so a load right after this call already sees the new
            // JSON.
            editor.commit();
        }
    }
    
    public static Settings updatePreferencesData(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(StaticDataProvider.APP_PREFERENCE,
            Context.MODE_PRIVATE);
        final String entityJson = preferences.getString(TEXT_DATA_KEY, null);
        if (entityJson != null) {
            try {
                return gson.fromJson(entityJson, Settings.class);
            }
            catch (Exception ex) {
                Log.e(PreferenceService.class.getSimpleName(), "Failed to deserialize json settings:" + entityJson);
            }
        }
        // Callers get null both when no settings were ever saved and when the stored JSON cannot
        // be parsed, and must handle null themselves.
        return null;
    }
}
