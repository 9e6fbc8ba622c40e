/*
 * A dialog over the free_dialog layout that closes when a finger is lifted anywhere on its
 * content.
 */
package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belbetix.android.relaxlamp.free.R;

public class FreeDialogFragment extends SherlockDialogFragment implements
		View.OnTouchListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.free_dialog, container);
		getDialog().setTitle(R.string.about_free_title);
		v.setOnTouchListener(this);
		return v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// Only ACTION_UP dismisses the dialog and reports the event as consumed; every other
		// action returns false.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
			result = true;
		}
		return result;

	}
}
