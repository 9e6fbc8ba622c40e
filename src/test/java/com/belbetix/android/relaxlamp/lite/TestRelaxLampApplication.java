package com.belbetix.android.relaxlamp.lite;

import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.logic.AdaptiveBrightnessSingleton;

import org.acra.ACRA;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's application for tests. Each test is a new process to the app, but the host keeps
 * static state between tests: start each one with the statics a new process has.
 */
public class TestRelaxLampApplication extends RelaxLampApplication {
	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
		ReflectionHelpers.setStaticField(AppLicensing.class, "licensing", LicenseType.FREE);
		ReflectionHelpers.setStaticField(AdaptiveBrightnessSingleton.class, "adaptiveBrightness", null);
		super.onCreate();
	}
}
