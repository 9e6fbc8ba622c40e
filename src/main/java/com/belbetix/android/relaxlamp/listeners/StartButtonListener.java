/*
 * Handles the start button: it persists the current Settings, shows a dialog when the license is
 * free, then swaps the main container to an InfoFragment. The settings are saved before anything
 * else, so they are stored by the time the info screen appears. The free dialog does not stop the
 * swap; both happen in the same click.
 */
package com.belbetix.android.relaxlamp.listeners;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.dao.PreferenceService;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.ui.FreeDialog;
import com.belbetix.android.relaxlamp.ui.InfoFragment;

public class StartButtonListener extends Activity implements View.OnClickListener {
	
	private FragmentActivity fragmentActivity = null;
	private Settings settings;
	
	public StartButtonListener(FragmentActivity fragmentActivity, Settings settings) {
		this.fragmentActivity = fragmentActivity;
		this.settings = settings;
	}
	
	@Override
	public void onClick(View v) {
		
		PreferenceService.savePreferencesData(fragmentActivity, settings);
		
		if (AppLicensing.getLicensing(fragmentActivity) == LicenseType.FREE) {
			FreeDialog freeDialog = new FreeDialog();
			freeDialog.show(fragmentActivity.getSupportFragmentManager(), "free_dialog");
		}
		
		Log.d(StartButtonListener.class.getSimpleName(), "Saved settings: " + settings.toString());

		FragmentManager fragmentmanager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentmanager.beginTransaction();
        
        // Custom animations apply only to operations added after this call, so it must come before
        // replace.
        fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        
        InfoFragment infoFragment = new InfoFragment();

        fragmentTransaction.replace(R.id.main_fragment, infoFragment);
        // Adding the replacement to the back stack lets Back bring back the fragment that was in
        // main_fragment instead of leaving the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        Log.d(StartButtonListener.class.getSimpleName(), "Added infofragment to manager");
	}
}
