/*
 * Checks the lite main activity at launch: its menu texts, the ad container and title depending on
 * the licence type, and the music volume and screen brightness it sets.
 */
package com.belbetix.android.relaxlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.lite.MainActivity;
import com.belbetix.android.relaxlamp.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsMainMenuWithLiteTitleAndAd() throws Exception {
		MainActivity activity = (MainActivity) AppRun.launch().get();

		// The expected texts fix the order of the menu items, the ad label and the lite title.
		assertEquals("[Colour lamp, Binaural beats, Combinations, Ad, Relax Lamp LITE]",
				AppRun.texts(activity.getWindow().getDecorView()).toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewContainer).getVisibility());
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Volume is half the maximum with integer division, so a maximum of 15 gives 7.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void paidLicenceHidesTheAd() throws Exception {
		// The licence is set before launch, so the activity reads PAID when it starts.
		AppLicensing.setLicenseType(RuntimeEnvironment.getApplication(), LicenseType.PAID);
		Activity activity = AppRun.launch().get();

		assertEquals(View.GONE, activity.findViewById(R.id.adViewContainer).getVisibility());
		assertTrue(!AppRun.texts(activity.getWindow().getDecorView()).contains("Relax Lamp LITE"));
	}

	@Test
	public void brightnessGoesToMaxWithSensorsAndBackOnPause() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Shadow.newInstanceOf makes a Sensor without a public constructor; with a sensor present,
		// launch raises brightness to 255 and pausing lowers it to 128.
		shadowOf(sensors).addSensor(Shadow.newInstanceOf(Sensor.class));
		ActivityController<?> controller = AppRun.launch();
		Activity activity = (Activity) controller.get();

		assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		controller.pause();
		assertEquals(128, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}
}
