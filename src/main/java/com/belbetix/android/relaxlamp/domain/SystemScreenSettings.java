/*
 * Writes a brightness level both to the system-wide setting and to the current window's
 * attributes, so it takes effect on screen at once, and reads the system value back.
 */
package com.belbetix.android.relaxlamp.domain;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class SystemScreenSettings {
	public static void setBrightnessSetting(Activity activity, int curBrightnessValue){
        android.provider.Settings.System.putInt(activity.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                curBrightnessValue);
         
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutpars = window.getAttributes();
        // The window attribute takes a fraction from 0 to 1, so the 0 to 255 level is scaled; for
        // example, 128 becomes about 0.5.
        layoutpars.screenBrightness = curBrightnessValue / 255.f;
        window.setAttributes(layoutpars);
    }
	
	/**
	 * Throws SettingNotFoundException when the setting is absent, which leaves the choice of
	 * fallback to the caller.
	 */
	public static int getBrightnessValue(Context context) throws android.provider.Settings.SettingNotFoundException{
		return android.provider.Settings.System.getInt(context.getContentResolver(), 
                android.provider.Settings.System.SCREEN_BRIGHTNESS);		
	}

}
