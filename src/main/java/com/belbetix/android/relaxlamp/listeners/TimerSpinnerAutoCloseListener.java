/*
 * Records the auto-close time of the chosen spinner entry, and its position, in Settings; clearing
 * the selection changes nothing.
 */
package com.belbetix.android.relaxlamp.listeners;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.domain.Settings;

public class TimerSpinnerAutoCloseListener extends Activity implements IcsAdapterView.OnItemSelectedListener{

	private Settings settings;
	
	public TimerSpinnerAutoCloseListener(Settings _settings) {
		settings = _settings;
	}
	
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position,
			long id) {
		// The ListElement value must be an Integer; it is unboxed and widened to long, so a value
		// of 30 reaches setTimer as 30L.
		long time = (Integer) ((ListElement) parent.getItemAtPosition(position)).getValue();
		settings.setSpinnerAutoClosePos(position);
		Log.d(Settings.class.getSimpleName(), "Settings time:" + time);
		settings.setTimer(time);
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}

}
