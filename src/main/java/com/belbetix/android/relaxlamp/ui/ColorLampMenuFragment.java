/*
 * Shows the lamp's main menu and binds its controls to one saved Settings object. onCreate loads
 * the stored preferences, falling back to a fresh Settings when none come back, and sets up the
 * adaptive brightness singleton from the stored flag. onCreateView only inflates the layout.
 * onStart then fills the color transition, auto-close timer and sound spinners from
 * StaticDataProvider and selects the stored choices. It also wires the color preview, the adaptive
 * brightness checkbox and the start button, handing the same Settings object to every listener it
 * creates.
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
import com.belbetix.android.relaxlamp.listeners.SpinnerColorTransitionListener;
import com.belbetix.android.relaxlamp.listeners.StartButtonListener;
import com.belbetix.android.relaxlamp.listeners.TimerSpinnerAutoCloseListener;
import com.belbetix.android.relaxlamp.logic.AdaptiveBrightnessSingleton;
import com.belbetix.android.relaxlamp.logic.Utils;

/**
 * Fragment for the colors main menu.
 */
public class ColorLampMenuFragment extends SherlockFragment {
    /**
     * Loaded in onCreate and never replaced afterwards, so every listener built in onStart holds
     * this same object.
     */
    private Settings settings;
    /**
     * Kept as a field only so setAdaptiveBrightnessCheckBox can reach it; it stays null until
     * onStart has run.
     */
    private CheckBox adaptiveBrightnessCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Preference initialization.
        Log.d(ColorLampMenuFragment.class.getSimpleName(), "onCreate");

        // A null result, such as when nothing could be read, falls back to default Settings so
        // onStart never dereferences null.
        settings = PreferenceService.updatePreferencesData(getActivity());
        if (settings == null) {
            settings = new Settings();
        }
        // The returned instance is not kept here; the call is made for its effect with the stored
        // flag.
        AdaptiveBrightnessSingleton.getInstance(getActivity(),
                settings.isAdaptiveBrightness());

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(ColorLampMenuFragment.class.getSimpleName(), "onStart");

        //Spinner for color effects
        IcsSpinner spinnerSleep = (IcsSpinner) getView().findViewById(R.id.main_spinner_color_transition);

        ArrayAdapter<ListElement<Integer>> arrayAdapterSleepEffect =
                new ArrayAdapter<ListElement<Integer>>(getActivity(), android.R.layout
                        .simple_spinner_item);
        // Elements are added in the order the provider returns them, so the stored spinner
        // positions are indexes into that order.
        for (ListElement<Integer> element : StaticDataProvider.getColorTransitionElements(getActivity())) {
            arrayAdapterSleepEffect.add(element);
        }

        arrayAdapterSleepEffect.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        spinnerSleep.setAdapter(arrayAdapterSleepEffect);
        // The stored position is used as a plain index into the adapter just filled, with no
        // bounds check here.
        spinnerSleep.setSelection(settings.getSpinnerSleepPos());
        spinnerSleep.setOnItemSelectedListener(new SpinnerColorTransitionListener(
                this, settings));

        //Handling autoclose menu
        IcsSpinner spinnerAutoClose = (IcsSpinner) getView().findViewById(R.id.main_spinner_autoclose_timer);
        ArrayAdapter<ListElement<Integer>> arrayAdapterAutoClose =
                new ArrayAdapter<ListElement<Integer>>(getActivity(), android.R.layout
                        .simple_spinner_item);
        for (ListElement<Integer> element : StaticDataProvider.getTimerElements(getActivity())) {
            arrayAdapterAutoClose.add(element);
        }
        arrayAdapterAutoClose.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        spinnerAutoClose.setAdapter(arrayAdapterAutoClose);
        // Same pattern as the transition spinner: stored index first, then a listener that writes
        // back into settings.
        spinnerAutoClose.setSelection(settings.getSpinnerAutoClosePos());
        spinnerAutoClose.setOnItemSelectedListener(new TimerSpinnerAutoCloseListener(settings ));

        //Spinner for sound.
        IcsSpinner spinnerSound = (IcsSpinner) getView().findViewById(R.id.main_spinner_sound);
        ArrayAdapter<Song> arrayAdapterSound =
                new ArrayAdapter<Song>(getActivity(), android.R.layout
                        .simple_spinner_item);
        for (Song song : StaticDataProvider.getSongs(getActivity())) {
            arrayAdapterSound.add(song);
        }
        arrayAdapterSound.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        spinnerSound.setAdapter(arrayAdapterSound);
        // With no stored song the first entry is chosen; otherwise indexOf matches by equals
        // against a second fetch of the song list, so Song equality decides the position.
        spinnerSound.setSelection(settings.getSong() == null ? 0 : StaticDataProvider
                .getSongs(getActivity()).indexOf(settings.getSong()));
        spinnerSound.setOnItemSelectedListener(new SongSpinnerAutoCloseListener(settings));

        //View for the current color and selection activity.
        View viewStartingColor = getView().findViewById(R.id.main_view_starting_color);

        // The preview starts with the stored color; the picker listener receives this view and
        // settings together.
        viewStartingColor.setBackgroundColor(settings.getColor());
        viewStartingColor.setOnClickListener(new PickerColorListener(getActivity(),
                getActivity().getSupportFragmentManager(), viewStartingColor, settings));
        adaptiveBrightnessCheckBox = (CheckBox) getView().findViewById(R.id.main_cb_adaptive_brightness);

        adaptiveBrightnessCheckBox.setChecked(settings.isAdaptiveBrightness());
        // Checking the box while getSleepMs() is exactly 50 shows the error dialog and unchecks it
        // again. Unchecking re-enters this listener with checked=false, which takes the else
        // branch and stores false. Any other interval, or an uncheck, is written to settings
        // directly.
        adaptiveBrightnessCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                if (settings.getSleepMs() == 50 && checked) {
                    Utils.getAdaptiveDialogError(getActivity()).show();
                    compoundButton.setChecked(false);
                } else {
                    settings.setAdaptiveBrightness(checked);
                }
            }
        });

        // Cleared on every start, so the start button below always sees fixLamp false whatever
        // value was loaded.
        settings.setFixLamp(false);
        //Initialize button and action.
        Button buttonStart = (Button) getView().findViewById(R.id.main_btn_start);
        buttonStart.setOnClickListener(new StartButtonListener(getActivity(),
                settings));
    }

    /*
      Initialize method that creates the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself; onStart
        // later finds the controls through getView().
        return inflater.inflate(R.layout.color_menu, container, false);
    }

    /**
     * Only valid after onStart has assigned the field. setChecked fires the listener above, so the
     * same sleep check and settings update apply.
     */
    public void setAdaptiveBrightnessCheckBox(boolean checked) {
        adaptiveBrightnessCheckBox.setChecked(checked);
    }
}
