/*
 * First menu screen, with two image buttons that lead to the color-lamp menu and the fixed-lamp
 * menu. Each button's listener replaces the main container with a new menu fragment under the tag
 * "color". The transaction uses slide animations and adds a back-stack entry, so Back returns
 * here.
 */
package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.belbetix.android.relaxlamp.free.R;

public class FirstColorLampMenuFragment extends SherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(FirstColorLampMenuFragment.class.getSimpleName(), "onCreate");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(FirstColorLampMenuFragment.class.getSimpleName(), "onStart");
		// Listeners are attached in onStart, after onCreateView has supplied the view, and are set
		// again each time the fragment starts; setting a listener replaces the previous one.
		ImageButton colorLampStartButton = (ImageButton) getView().findViewById(
				R.id.color_Lamp_Button);
		colorLampStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.push_left_in,
						R.anim.push_left_out);
				ColorLampMenuFragment colorLampMenuFragment=new ColorLampMenuFragment();
				// The fixed-lamp menu below is added under this same tag.
				ft.replace(R.id.main_fragment, colorLampMenuFragment, "color");
				ft.addToBackStack(null);
				ft.commit();
				Log.d(FirstColorLampMenuFragment.class.getSimpleName(),
						"Started color Lamp menu!");
			}
		});
		ImageButton fixLampStartButton = (ImageButton) getView().findViewById(
				R.id.fix_Lamp_Button);
		fixLampStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.push_left_in,
						R.anim.push_left_out);
				FixLampMenuFragment fixLampMenuFragment=new FixLampMenuFragment();
				ft.replace(R.id.main_fragment, fixLampMenuFragment, "color");
				ft.addToBackStack(null);
				ft.commit();
				Log.d(FirstColorLampMenuFragment.class.getSimpleName(),
						"Started Fixed Lamp menu!");
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.first_color_menu, container, false);
	}

}
