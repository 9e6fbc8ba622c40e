/*
 * Shows the binaural view full screen and tears it down again. init reads the saved settings from
 * BinauralService and builds a BinauralView from their color, base frequency and offset. It also
 * builds a TimerCounter from the stored timer value and hands it to the view. onStart hides the
 * action bar and the menu pager and shows the container, and onStop reverses those same steps so
 * the menu reappears. onDestroy releases the view and cancels the counter.
 */
package com.belbetix.android.relaxlamp.ui.binaural;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belbetix.android.relaxlamp.dao.TimerCounter;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.service.BinauralService;

/**
 * Fragment holding the binaural view. It handles the lifecycle during exit.
 */
public class BinauralFragment extends SherlockFragment {

	/**
	 * Built by init and returned by onCreateView; onDestroy releases it, so init must have run
	 * before the fragment is destroyed.
	 */
	private BinauralView binauralView;
	private TimerCounter timerCounter;
	private BinauralSetting binsettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(BinauralFragment.class.getSimpleName(), "onCreate");
		init();

	}

	@Override
	public void onStart() {
		super.onStart();
		((SherlockFragmentActivity) getActivity()).getSupportActionBar()
				.hide();
		ViewPager vp = (ViewPager) getActivity().findViewById(
				R.id.binaural_menu_pager);
		// The views are looked up through the activity because they sit outside this fragment's
		// own view. The null checks let it run in a layout that lacks the pager or the container.
		if (vp != null)
			vp.setVisibility(View.GONE);
		FrameLayout fl = (FrameLayout) getActivity().findViewById(
				R.id.binaural_container);
		if (fl != null)
			fl.setVisibility(View.VISIBLE);

		Log.d(BinauralFragment.class.getSimpleName(), "onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(BinauralFragment.class.getSimpleName(), "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(BinauralFragment.class.getSimpleName(), "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(BinauralFragment.class.getSimpleName(), "onStop");
		((SherlockFragmentActivity) getActivity()).getSupportActionBar()
				.show();
		ViewPager vp = (ViewPager) getActivity().findViewById(
				R.id.binaural_menu_pager);
		if (vp != null)
			vp.setVisibility(View.VISIBLE);
		FrameLayout fl = (FrameLayout) getActivity().findViewById(
				R.id.binaural_container);
		if (fl != null)
			fl.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(BinauralFragment.class.getSimpleName(), "onDestroy");

		// Both fields are set by init during onCreate, so they hold objects by the time this runs.
		binauralView.release();
		timerCounter.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(BinauralFragment.class.getSimpleName(), "onCreateView");
		// Both branches end in init, so every call returns a freshly built view and counter taken
		// from the current saved settings.
		if (binauralView == null) {
			// this is the case, when the colorView needs to be recreated
			Log.d(BinauralFragment.class.getSimpleName(), "ColorView recreated!");
			init();
		} else {
			// detach the old view from its parent and recreate it
			Log.d(BinauralFragment.class.getSimpleName(),
					"Removed colorview from parent!");
			// The previous view is taken out of any container that still holds it, so it no longer
			// shows once the new one is returned.
			ViewGroup parent = (ViewGroup) binauralView.getParent();
			if (parent != null)
				parent.removeView(binauralView);

			
			init();
		}

		return binauralView;

	}

	/**
	 * The settings returned by BinauralService are dereferenced directly, so a settings object
	 * must be available when this runs.
	 */
	private void init() {
		Log.d(BinauralFragment.class.getSimpleName(), "init()");
		// read binaural settings
		BinauralSetting binsettings = BinauralService
				.getBinauralSetting(getActivity());
		Log.d(BinauralFragment.class.getSimpleName(), "Bineural parameters: baseFrequency "
				+ binsettings.getBaseFreq()
				+ ", offset: "
				+ binsettings.getOffset()
				+ ", Color: "
				+ binsettings.getColor());
		binauralView = new BinauralView(getActivity(),
				binsettings.getColor(), binsettings.getBaseFreq(),
				binsettings.getOffset());

		// kick off the timer
		Log.d(BinauralFragment.class.getSimpleName(),
				"Setting time:" + binsettings.getTimer());
		timerCounter = new TimerCounter(binsettings.getTimer(), 1000L,
				getActivity());
		binauralView.setTimerCounter(timerCounter);
	}

}
