package com.belbetix.android.relaxlamp.lite;

import android.app.Application;
import android.content.Context;

import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.domain.LicenseType;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		formKey = "YOUR_ACRA_FORM_KEY"
)

public class RelaxLampApplication extends Application {
    @Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
    	
    	ACRA.init(this);
        super.onCreate();
    	
        // Check for licensing, we can have paid or free
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        if (packageName.contains(".paid")) {
        	AppLicensing.setLicenseType(context, LicenseType.PAID);
        }
    }
}
