/*
 * Shows the main menu and sends each button to another screen. onCreate loads the stored Settings
 * and passes its adaptive-brightness flag to AdaptiveBrightnessSingleton. onStart titles the
 * action bar for the free licence and wires the three buttons. Two of them swap the main_fragment
 * container for another fragment on the back stack, and the third starts a separate activity. The
 * listeners are attached in onStart rather than onCreate because they need the view that
 * onCreateView inflates, which exists only after onCreate.
 */
package com.belbetix.android.relaxlamp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.dao.PreferenceService;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.lite.MainActivity;
import com.belbetix.android.relaxlamp.logic.AdaptiveBrightnessSingleton;
import com.belbetix.android.relaxlamp.ui.binaural.BinauralMenuActivity;

public class MenuFragment extends SherlockFragment {
	
	/**
	 * Filled in onCreate from preferences, with a default Settings when the load returns null, so
	 * it is non-null once onCreate has run.
	 */
	private Settings settings;
	/**
	 * setAdaptiveBrightnessCheckBox does nothing while this is null.
	 */
	private CheckBox adaptiveBrightnessCheckBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(MenuFragment.class.getSimpleName(), "onCreate");
		
		settings = PreferenceService.updatePreferencesData(getActivity());
		// Falling back to a default object keeps the isAdaptiveBrightness call below from failing
		// when no preferences could be read.
		if (settings == null) {
			settings = new Settings();
		}
		
		// The return value is not kept, so this call only hands the activity and the stored flag
		// to the singleton.
		AdaptiveBrightnessSingleton.getInstance(getActivity(), settings.isAdaptiveBrightness());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(MenuFragment.class.getSimpleName(), "onStart");
		
		// The title changes only for a FREE licence, and only when the action bar has no title
		// yet, so an existing title is kept.
		if (AppLicensing.getLicensing(getActivity()) == LicenseType.FREE) {
			CharSequence content = ((SherlockFragmentActivity) getActivity()).getSupportActionBar().getTitle();
			Log.i(MainActivity.class.getSimpleName(), "Added LITE to app title");
			if (content == null) {
				((SherlockFragmentActivity) getActivity()).getSupportActionBar().setTitle("Relax Lamp LITE");
				Log.i(MainActivity.class.getSimpleName(), "Added LITE to app title");
			}
		}

		// getView() is non-null here because onCreateView has already returned the layout; each
		// onStart sets fresh listeners that replace the earlier ones.
		Button btnColor = (Button) getView().findViewById(R.id.menu_btn_color);
		btnColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The animations must be set before replace so that they apply to it;
				// addToBackStack lets Back return to this menu.
				fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
				FirstColorLampMenuFragment firstColorMenuFragment = new FirstColorLampMenuFragment();
				// The tag "color" lets the fragment manager find this fragment by name later.
				fragmentTransaction.replace(R.id.main_fragment, firstColorMenuFragment, "color");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				Log.d(MenuFragment.class.getSimpleName(), "Started first color menu!");
			}
		});
		
		Button btnBinaural = (Button) getView().findViewById(R.id.menu_btn_bineural);
		btnBinaural.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other two buttons, this one leaves the current activity instead of
				// swapping fragments.
				startActivity(new Intent(getActivity(), BinauralMenuActivity.class));
				Log.d(MenuFragment.class.getSimpleName(), "Started bineural menu!");		
			}
		});
		
		Button btnCombinations = (Button) getView().findViewById(R.id.menu_btn_combinations);
		btnCombinations.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
				CombinationListFragment combListFragment = new CombinationListFragment();
				fragmentTransaction.replace(R.id.main_fragment, combListFragment, "combinations");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				Log.d(MenuFragment.class.getSimpleName(), "Started combinations menu!");			
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.menu, container, false);
	}

	/**
	 * Safe to call at any time; with no checkbox set it is a no-op.
	 */
	public void setAdaptiveBrightnessCheckBox(boolean value) {
		if (adaptiveBrightnessCheckBox != null)
			adaptiveBrightnessCheckBox.setChecked(value);
	}
}
