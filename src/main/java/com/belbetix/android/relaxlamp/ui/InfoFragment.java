/*
 * Info screen that leads to the color screen on touch. Lifting a finger on the info view replaces
 * the main container with a new ColorFragment, animated and added to the back stack, so Back
 * returns to the info screen.
 */
package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.listeners.StartButtonListener;

public class InfoFragment extends SherlockFragment implements View.OnTouchListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(InfoFragment.class.getSimpleName(), "onCreateView");
		return inflater.inflate(R.layout.info_view, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(InfoFragment.class.getSimpleName(), "onStart");
		View view = getView().findViewById(R.id.color_info_view);
		// Attached in onStart, once the view from onCreateView exists; every start re-attaches the
		// same listener.
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// Only the lift ends the screen, so the transaction is committed once per tap rather than
		// on each move event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.i(StartButtonListener.class.getSimpleName(),
					"Starting color view");

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			ColorFragment colorFragment = new ColorFragment();
			ft.replace(R.id.main_fragment, colorFragment);
			ft.addToBackStack(null);
			ft.commit();
			result = true;
		}
		return result;
	}
}
