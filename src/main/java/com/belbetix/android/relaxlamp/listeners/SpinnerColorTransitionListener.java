/*
 * Copies the value of the chosen spinner entry, and its position, into Settings. When that value
 * is 50 and adaptive brightness is on, it shows an error dialog and turns adaptive brightness off
 * in both Settings and the menu fragment's check box.
 */
package com.belbetix.android.relaxlamp.listeners;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.logic.Utils;
import com.belbetix.android.relaxlamp.ui.ColorLampMenuFragment;

public class SpinnerColorTransitionListener extends Activity implements IcsAdapterView.OnItemSelectedListener{
	
	private Settings settings = null;
	private Fragment fragment;

	public SpinnerColorTransitionListener(Fragment fragment, Settings settings) {
		this.settings = settings;
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position,
			long id) {
		// Each item must be a ListElement whose value is an Integer; the value is unboxed and
		// passed to setSleepMs.
		int sleep = (Integer) ((ListElement) parent.getItemAtPosition(position)).getValue();
		settings.setSpinnerSleepPos(position);
		settings.setSleepMs(sleep);
		if (sleep == 50 && settings.isAdaptiveBrightness()) {
			Utils.getAdaptiveDialogError(fragment.getActivity()).show();
			// The fragment given to the constructor must be a ColorLampMenuFragment, or the cast
			// after this line fails.
			settings.setAdaptiveBrightness(false);
			((ColorLampMenuFragment)fragment).setAdaptiveBrightnessCheckBox(false);
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}

}
