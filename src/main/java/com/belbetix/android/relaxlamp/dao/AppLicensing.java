/*
 * Stores the app's license type as JSON in the shared preferences file under the license key and
 * reads it back with Gson; a static field remembers the last value read.
 */
package com.belbetix.android.relaxlamp.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.google.gson.Gson;

public class AppLicensing {

    private final static Gson gson = new Gson();
    /**
     * Starts as FREE and changes only when getLicensing parses a stored value; setLicenseType does
     * not update it.
     */
    private static LicenseType licensing = LicenseType.FREE;

    public static LicenseType getLicensing(Context context) {

        final SharedPreferences preferences = context.getSharedPreferences(StaticDataProvider.APP_PREFERENCE,
                Context.MODE_PRIVATE);
        final String entityJson = preferences.getString(StaticDataProvider.LICENSE_KEY_STORE, null);

        // When nothing is stored or the JSON fails to parse, the last successfully read value is
        // returned, which is FREE if no read has succeeded yet.
        if (entityJson != null) {
            try {
                licensing = gson.fromJson(entityJson, LicenseType.class);
                Log.d(AppLicensing.class.getSimpleName(), "Read license from json " + entityJson);
            } catch (Exception ex) {
                Log.e(AppLicensing.class.getSimpleName(), "Failed to deserialize json settings:" + entityJson);
            }
        }

        return licensing;
    }

    public static void setLicenseType(Context context, LicenseType licenseValue) {
        final SharedPreferences preferences = context.getSharedPreferences(StaticDataProvider.APP_PREFERENCE,
                Context.MODE_PRIVATE);

        final String settings = gson.toJson(licenseValue);
        final SharedPreferences.Editor editor = preferences.edit();
        if (settings != null) {
            Log.d(AppLicensing.class.getSimpleName(), "Saving license json " + settings);
            editor.putString(StaticDataProvider.LICENSE_KEY_STORE, settings);
            editor.commit();
        }
    }

}
