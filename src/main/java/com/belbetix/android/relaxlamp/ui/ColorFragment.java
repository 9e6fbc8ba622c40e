package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belbetix.android.relaxlamp.dao.PreferenceService;
import com.belbetix.android.relaxlamp.dao.TimerCounter;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.logic.AdaptiveBrightnessSingleton;

/**
 * ColorFragment customized view using {@link ColorView} class
 */
public class ColorFragment extends SherlockFragment {

	private Settings settings;

	private ColorView colorView;

	private Thread colorThread;

	private TimerCounter timerCounter;

	/***********************************************************************************************
	 * FRAGMENT LIFECYCLE METHOD
	 ***********************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(ColorFragment.class.getSimpleName(), "onCreate");

		// init runs here and again in onCreateView. Each run replaces the ColorView, the timer and
		// the thread.
		init();

	}

	/**
	 * Fire some method that simplify the retrieving of some context and layout
	 * attribute
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d(ColorFragment.class.getSimpleName(), "onStart");

		((SherlockFragmentActivity) getActivity()).getSupportActionBar()
				.hide();
		try {
			// A Thread can be started only once. isAlive is also false for a finished thread, and
			// starting one throws the exception caught below.
			if (!colorThread.isAlive()) {
				// To fix the Illegal Thread exception we should encapsulate the
				// start method inside a try/catch statement
				Log.d(ColorFragment.class.getSimpleName(),
						"Not alive starting");
				// Uses the thread and view from the latest init.
				colorView.startThread(colorThread, settings.getSong().getResId());
			}
		} catch (IllegalThreadStateException e) {
			Log.e(ColorView.class.getSimpleName(),
					"Illegal Thread Exception in onStart function", e);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(ColorFragment.class.getSimpleName(), "onPause");

		// Acts on the current colorView only; views replaced by init were finished there.
		colorView.pauseThread();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(ColorFragment.class.getSimpleName(), "onResume");

		// resume all processes that were paused
		colorView.resumeThread();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(ColorFragment.class.getSimpleName(), "onStop");

		((SherlockFragmentActivity) getActivity()).getSupportActionBar()
				.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(ColorFragment.class.getSimpleName(), "onDestroys");

		// Ends the thread of the current colorView when the fragment is destroyed.
		colorView.finishThread();
	}

	/***********************************************************************************************
	 * END OF FRAGMENT LIFECYCLE METHOD
	 ***********************************************************************************************/

	/**
	 * After this method call the view will be init properly
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(ColorFragment.class.getSimpleName(), "onCreateView");
		if (colorView == null) {
			Log.d(ColorFragment.class.getSimpleName(), "ColorView recreated!");
			init();
		} else {
			Log.d(ColorFragment.class.getSimpleName(),
					"Removed colorview from parent!");
			// The old view is detached from its parent and its thread finished before init
			// replaces it, so it does not stay in the layout or run on.
			ViewGroup parent = (ViewGroup) colorView.getParent();
			if (parent != null) {
				parent.removeView(colorView);
			}
			colorView.finishThread();
			init();
		}
		return colorView;
	}

	//
	// Private methods
	//

	private void init() {
		Log.d(ColorFragment.class.getSimpleName(), "init()");
		settings = PreferenceService.updatePreferencesData(getActivity());
		// Falls back to default Settings when no preferences are stored.
		if (settings == null) {
			settings = new Settings();
		}
		// we request that the color view now support adaptive brightness
		Log.i(ColorFragment.class.getSimpleName(), "Adaptive Brightness: "
				+ settings.isAdaptiveBrightness());
		// The shared AdaptiveBrightness gets its enabled flag refreshed from the current settings
		// on every init.
		colorView = new ColorView(getActivity(),
				AdaptiveBrightnessSingleton.getInstance(getActivity(),
						settings.isAdaptiveBrightness()));
		timerCounter = new TimerCounter(settings.getTimer(), 1000L,
				getActivity());

		// The view itself is the Runnable. The thread is created here but only started in onStart.
		colorThread = new Thread(colorView, "ColorViewThread");

		// Must run after colorView and timerCounter are created, since it reads both.
		loadSettings();
	}

	private void loadSettings() {
		colorView.setSleep(settings.getSleepMs());
		colorView.setCurrentColor(settings.getColor());
		colorView.setTimerCounter(timerCounter);
		colorView.setFixLamp(settings.getFixLamp());
	}
}
