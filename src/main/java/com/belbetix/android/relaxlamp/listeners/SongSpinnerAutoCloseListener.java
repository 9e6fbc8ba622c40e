/*
 * Stores the Song chosen in a spinner into the shared Settings; clearing the selection changes
 * nothing.
 */
package com.belbetix.android.relaxlamp.listeners;

import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.domain.Song;

public class SongSpinnerAutoCloseListener implements IcsAdapterView.OnItemSelectedListener {

	Settings settings; 
	
	public SongSpinnerAutoCloseListener(Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes the spinner's adapter holds Song items; any other item type throws
		// ClassCastException.
		Song selectedSong = (Song) parent.getItemAtPosition(position);
		
		settings.setSong(selectedSong);
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}
}
