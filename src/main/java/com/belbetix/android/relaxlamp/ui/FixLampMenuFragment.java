/*
 * Settings screen for a lamp with one fixed color, built on the color menu layout with the
 * transition row hidden and the color label changed. onCreate loads a Settings object from
 * preferences. onStart binds the timer spinner, song spinner, color picker and brightness checkbox
 * to that one object, and each listener writes its changes into it. The start button's listener
 * gets the same object, so it sees every change made through the controls.
 */
package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.belbetix.android.relaxlamp.dao.PreferenceService;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.domain.Song;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.listeners.PickerColorListener;
import com.belbetix.android.relaxlamp.listeners.SongSpinnerAutoCloseListener;
import com.belbetix.android.relaxlamp.listeners.StartButtonListener;
import com.belbetix.android.relaxlamp.listeners.TimerSpinnerAutoCloseListener;
import com.belbetix.android.relaxlamp.logic.Utils;

public class FixLampMenuFragment extends SherlockFragment {

	private Settings settings;

	private CheckBox adaptiveBrightnessCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(FixLampMenuFragment.class.getSimpleName(), "onCreate");

		this.settings = PreferenceService.updatePreferencesData(getActivity());
		// Falls back to default Settings when preferences yield nothing, so onStart can rely on a
		// non-null object.
		if (this.settings == null)
			this.settings = new Settings();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View newView=inflater.inflate(R.layout.color_menu, container, false);
		TableRow colorTransitionTableRow=(TableRow) newView.findViewById(R.id.color_transition);
		TextView startingColorTextView=(TextView) newView.findViewById(R.id.main_starting_color);
		startingColorTextView.setText(getString(R.string.main_fixed_color));
		// GONE also removes the row from the layout, so the rows below close the gap.
		colorTransitionTableRow.setVisibility(View.GONE);
		return newView;
	}

	@Override
	public void onStart() {
		super.onStart();
		/*
		 * Spinner with auto close timer
		 */
		IcsSpinner spinnerAutoCloseTimer = (IcsSpinner) getView()
				.findViewById(R.id.main_spinner_autoclose_timer);

		ArrayAdapter<ListElement<Integer>> adapterTimer = new ArrayAdapter<ListElement<Integer>>(
				getActivity(), android.R.layout.simple_spinner_item);

		// Spinner positions follow the order in which the provider returns the timer elements, and
		// the stored auto-close position is applied against that order.
		for (ListElement<Integer> te : StaticDataProvider
				.getTimerElements(getActivity())) {

			adapterTimer.add(te);        	
		}

		adapterTimer
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAutoCloseTimer.setAdapter(adapterTimer);

		spinnerAutoCloseTimer.setSelection(settings.getSpinnerAutoClosePos());

		spinnerAutoCloseTimer
		.setOnItemSelectedListener(new TimerSpinnerAutoCloseListener(
				settings));


		/*
		 * Spinner for sound
		 */
		IcsSpinner spinnerSound = (IcsSpinner) getView().findViewById(
				R.id.main_spinner_sound);

		ArrayAdapter<Song> adapterSongs = new ArrayAdapter<Song>(getActivity(),
				android.R.layout.simple_spinner_item);

		for (Song elem : StaticDataProvider.getSongs(getActivity())) {

			adapterSongs.add(elem);
		}

		adapterSongs
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerSound.setAdapter(adapterSongs);
		// With no song stored, the first entry is selected; otherwise the stored song's index in
		// the provider list is used.
		spinnerSound.setSelection(settings.getSong() == null ? 0
				: StaticDataProvider.getSongs(getActivity()).indexOf(
						settings.getSong()));
		spinnerSound
		.setOnItemSelectedListener(new SongSpinnerAutoCloseListener(
				settings));

		/*
		 * Select start color
		 */
		View viewStartingColor = getView().findViewById(R.id.main_view_starting_color);
		viewStartingColor.setBackgroundColor(settings.getColor());
		viewStartingColor.setOnClickListener(new PickerColorListener(getActivity(),
				getActivity().getSupportFragmentManager(),
				viewStartingColor, settings));

		/*
		 * Adaptive brightness
		 */

		adaptiveBrightnessCheckBox = (CheckBox) getView().findViewById(
				R.id.main_cb_adaptive_brightness);
		adaptiveBrightnessCheckBox.setChecked(settings.isAdaptiveBrightness());
		adaptiveBrightnessCheckBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// When the sleep value is 50 ms, checking the box shows an error dialog. The
				// setChecked(false) call then fires this listener again with isChecked false,
				// which takes the else branch and stores false.
				if (settings.getSleepMs()==50 && isChecked) {
					Utils.getAdaptiveDialogError(getActivity()).show();
					buttonView.setChecked(false);
				} else
					settings.setAdaptiveBrightness(isChecked);

			}
		});
		
		// Set on every onStart, after the controls are bound, so these values replace whatever the
		// loaded preferences held before the start button can pass the settings on.
		settings.setFixLamp(true);
		settings.setSleepMs(200);

		/*
		 * Start button
		 */
		Button startButton = (Button) getView().findViewById(
				R.id.main_btn_start);
		startButton.setOnClickListener(new StartButtonListener(getActivity(),
				settings));
		
	}


}
