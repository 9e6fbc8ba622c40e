/*
 * Does the same as the plain auto-close timer listener, but writes the chosen time and spinner
 * position into a BinauralSetting instead of Settings.
 */
package com.belbetix.android.relaxlamp.listeners;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.domain.Settings;

public class TimerSpinnerBinauralAutoCloseListener extends Activity implements IcsAdapterView.OnItemSelectedListener {
	
	private BinauralSetting binSettings;
	
	public TimerSpinnerBinauralAutoCloseListener(BinauralSetting _binSettings) {
		binSettings = _binSettings;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position,
			long id) {
		// The ListElement value must be an Integer and is widened to long before setTimer; the log
		// tag still uses the Settings class name.
		long time = (Integer) ((ListElement) parent.getItemAtPosition(position)).getValue();
		binSettings.setSpinnerAutoClosePos(position);
		Log.d(Settings.class.getSimpleName(), "Settings time:" + time);
		binSettings.setTimer(time);
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}

}
