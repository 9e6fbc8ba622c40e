/*
 * Builds the advanced binaural menu. onCreate loads the saved binaural settings once, and onStart
 * binds the auto-close spinner, a color swatch and two frequency seek bars to that one settings
 * object. The color pick is written into the object at once, and the spinner listener is handed
 * the same object. The two frequencies are read from the seek bars only when Start is pressed.
 * Start then saves the whole object through BinauralService and swaps a new BinauralFragment into
 * the binaural container, and that fragment reads the saved settings back.
 */
package com.belbetix.android.relaxlamp.ui.binaural;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.listeners.TimerSpinnerBinauralAutoCloseListener;
import com.belbetix.android.relaxlamp.service.BinauralService;
import com.belbetix.android.relaxlamp.ui.ColorPickerDialog;

/**
 * The class responisble for handling the advanced menu actions.
 */
public class BinauralAdvancedMenuFragment extends SherlockFragment {

	private BinauralFragment binauralFragment;
	/**
	 * Every listener built in onStart shares this object; its edits are persisted only when Start
	 * is pressed.
	 */
	private BinauralSetting binsettings;
	private int color;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(BinauralAdvancedMenuFragment.class.getSimpleName(), "onCreate");

		// read binaural settings
		binsettings = BinauralService.getBinauralSetting(getActivity());
		// When nothing has been saved yet, the defaults of a fresh BinauralSetting are used, so
		// onStart always has an object to read.
		if (binsettings == null)
			binsettings = new BinauralSetting();

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(BinauralAdvancedMenuFragment.class.getSimpleName(), "onStart");

		IcsSpinner timerSpinner = (IcsSpinner) getView().findViewById(
				R.id.binaural_autoclose_timer);
		ArrayAdapter<ListElement<Integer>> timerAdapter = new ArrayAdapter<ListElement<Integer>>(
				getActivity(), android.R.layout.simple_spinner_item);
		for (ListElement<Integer> te : StaticDataProvider
				.getTimerElements(getActivity())) {
			timerAdapter.add(te);
		}
		timerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timerSpinner.setAdapter(timerAdapter);
		// The stored position is used directly as the adapter index, so it must lie within the
		// list from StaticDataProvider.
		timerSpinner.setSelection(binsettings.getSpinnerAutoClosePos());
		timerSpinner
				.setOnItemSelectedListener(new TimerSpinnerBinauralAutoCloseListener(
						binsettings));

		// Color picker
		final View colorPicker = getView().findViewById(R.id.binaural_color);
		colorPicker.setBackgroundColor(binsettings.getColor());
		colorPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorPickerDialog.OnColorChangedListener listener = new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int newColor) {
						colorPicker.setBackgroundColor(newColor);
						color = newColor;
						// The color is rebuilt from its red, green and blue parts, so the stored
						// value is fully opaque whatever alpha the picker returned.
						binsettings.setColor(Color.rgb(Color.red(color), Color
								.green(color), Color.blue(color)));
					}
				};
				ColorPickerDialog dialog = new ColorPickerDialog(
						getActivity(), listener, binsettings.getColor());
				dialog.show(getActivity().getSupportFragmentManager(),
						"color_picker_dialog");
			}
		});

		// base frequency listener
		final TextView baseFreq = (TextView) getView().findViewById(
				R.id.binaural_base_lbl);
		final SeekBar baseFreqSb = (SeekBar) getView().findViewById(
				R.id.binaural_base_seekbar);

		SeekBar.OnSeekBarChangeListener baseFreqListener = new SeekBar.OnSeekBarChangeListener() {

			int stepSize = 5;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// progress / stepSize is integer division, so it truncates before Math.round sees
				// it. For example, 17 gives 3 and then 15, and 19 also gives 15. Setting the
				// snapped value fires this listener again, but a multiple of 5 snaps to itself, so
				// the repetition stops.
				int snapped = Math.round(progress / stepSize)
						* stepSize;
				seekBar.setProgress(snapped);
				baseFreq.setText(snapped + " Hz");
			}

		};
		baseFreqSb.setOnSeekBarChangeListener(baseFreqListener);
		// The listener is attached first, so restoring the saved frequency also runs the snapping
		// and the label update whenever the value differs from the current progress.
		baseFreqSb.setProgress(binsettings.getBaseFreq());

		// offset frequency listener
		final TextView offsetFreq = (TextView) getView().findViewById(
				R.id.binaural_offset_lbl);
		final SeekBar offsetFreqSb = (SeekBar) getView().findViewById(
				R.id.binaural_offset_seekbar);

		SeekBar.OnSeekBarChangeListener offsetFreqListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Unlike the base frequency, the offset is shown and stored at full 1 Hz
				// resolution.
				offsetFreq.setText(progress + " Hz");

			}

		};
		offsetFreqSb.setOnSeekBarChangeListener(offsetFreqListener);
		offsetFreqSb.setProgress(binsettings.getOffset());

		// binatural start button
		Button start = (Button) getView().findViewById(
				R.id.binaural_btn_start);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saving must happen before the new BinauralFragment is created, because that
				// fragment reads the settings back from BinauralService rather than receiving
				// them.
				binsettings.setBaseFreq(baseFreqSb.getProgress());
				binsettings.setOffset(offsetFreqSb.getProgress());
				BinauralService.saveBinauralSettings(getActivity(), binsettings);

				// start the binaural fragment
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				binauralFragment = new BinauralFragment();
				ft.replace(R.id.binaural_container, binauralFragment);
				// The back stack entry lets Back pop the binaural fragment and return to this
				// menu, and BinauralFragment.onStop then shows the pager again.
				ft.addToBackStack(null);
				ft.commit();
				Log.d(BinauralAdvancedMenuFragment.class.getSimpleName(), "Started Bineural Fragment");

			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.binaural_advanced_menu, container,
				false);
	}

	
}
