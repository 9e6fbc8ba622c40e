/*
 * Opens a color picker dialog when its view is clicked, starting from the color held in the shared
 * Settings. On each color change it writes the color back to Settings and repaints the picker
 * view's background.
 */
package com.belbetix.android.relaxlamp.listeners;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.ui.ColorPickerDialog;

public class PickerColorListener implements View.OnClickListener {
	
	private Context context = null;
	private View colorPicker = null;
	private Settings settings = null;
	private FragmentManager fragmentManager;
	
	public PickerColorListener(Context context, FragmentManager fragmentManager, View colorPicker, Settings settings) {
		this.context = context;
		this.colorPicker = colorPicker;
		this.settings = settings;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onClick(View v) {
		
		ColorPickerDialog.OnColorChangedListener listener = new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				// Color.rgb rebuilds the color with full alpha, so a picked 0x80FF0000 is stored
				// as 0xFFFF0000, while the background on the next line still gets the picked value
				// unchanged.
				settings.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
				colorPicker.setBackgroundColor(color);
			}
		};
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, listener, settings.getColor());
		
		colorPickerDialog.show(fragmentManager, "color_picker_dialog");
	}
}
