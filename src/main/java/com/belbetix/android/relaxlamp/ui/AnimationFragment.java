/*
 * Shows a looping six-frame candle animation with background music, and lets horizontal swipes
 * switch to the previous or next song. onCreate loads the frames and creates the MusicManager.
 * onStart hides the action bar, finds the image view and starts the default song. onResume resumes
 * or starts the music and starts the animation, onPause pauses the music, and onStop shows the
 * action bar and releases the player.
 */
package com.belbetix.android.relaxlamp.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.gesture.ActivitySwipeDetector;
import com.belbetix.android.relaxlamp.gesture.SwipeInterface;
import com.belbetix.android.relaxlamp.music.MusicManager;

import java.util.ArrayList;

public class AnimationFragment extends SherlockFragment implements
		SwipeInterface {

	/***********************************************************************************************
	 * STATE VARIABLE
	 ***********************************************************************************************/
	AnimationDrawable listAnimation;
	/**
	 * Filled once in onCreate; onResume reads indexes 0 to 5, so all six frames must be loaded
	 * here.
	 */
	ArrayList<Drawable> drawableList;
	ImageView candleImage;

	// the manager that manages the music playback
	private MusicManager musicManager;

	/**
	 * Initialize the {@link ArrayList} with all the frame will be displayed
	 * by the {@link AnimationDrawable}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(AnimationFragment.class.getSimpleName(), "onCreate");

		listAnimation = new AnimationDrawable();
		drawableList = new ArrayList<Drawable>();

		drawableList.add(getResources().getDrawable(R.drawable.candle11));
		drawableList.add(getResources().getDrawable(R.drawable.candle12));
		drawableList.add(getResources().getDrawable(R.drawable.candle13));
		System.gc();
		drawableList.add(getResources().getDrawable(R.drawable.candle14));
		drawableList.add(getResources().getDrawable(R.drawable.candle15));
		drawableList.add(getResources().getDrawable(R.drawable.candle16));
		System.gc();

		musicManager = new MusicManager(getActivity());
	}

	/**
	 * Fire some method that simplify the retrieving of some context and layout
	 * attribute
	 */
	@Override
	public void onStart() {
		super.onStart();

		((SherlockFragmentActivity) getActivity()).getSupportActionBar()
				.hide();
		candleImage = (ImageView) getView().findViewById(R.id.animation_img);
		// onResume runs right after this and calls play again; because init keeps an existing
		// player, that call starts the same player and does not create a second one.
		musicManager.play(R.raw.chinese_flute);

		Toast.makeText(getActivity(), R.string.info_swipe_music,
				Toast.LENGTH_LONG).show();

	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();

		// resume if paused otherwise play

		if (musicManager.isPaused()) {
			musicManager.resume();
		} else {
			musicManager.play(R.raw.chinese_flute);
		}

		for (int i = 0; i < 6; i++) {
			// Each frame is shown for 150 ms, so one pass through the six frames lasts 900 ms.
			listAnimation.addFrame(drawableList.get(i), 150);
		}

		// SDK_INT above 15 means API 16 or later, where setBackground exists; older versions need
		// setBackgroundDrawable, and the NewApi suppression covers this guarded call.
		if (Build.VERSION.SDK_INT > 15) {
			candleImage.setBackground(listAnimation);
		} else {
			candleImage.setBackgroundDrawable(listAnimation);
		}

		// Not one-shot, so the frames repeat until the animation is stopped.
		listAnimation.setOneShot(false);
		listAnimation.start();

	}

	@Override
	public void onPause() {
		// pause keeps the player and sets the paused flag, so a resume without an onStop in
		// between continues from the same position.
		super.onPause();
		// pausing the music
		musicManager.pause();
	}

	@Override
	public void onStop() {
		// onStop releases the player and ends the pause. On return, play() builds a new player and
		// the song starts from the beginning.
		super.onStop();
		((SherlockFragmentActivity) getActivity()).getSupportActionBar()
				.show();
		// stop the music
		musicManager.stop();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(CombinationFragment.class.getSimpleName(), "onCreateView");

		View view = inflater.inflate(R.layout.animation, container, false);
		// The detector passes each gesture on this view to the SwipeInterface callbacks below.
		view.setOnTouchListener(new ActivitySwipeDetector(getActivity(), this));
		return view;
	}

	@Override
	public void onLeftToRight(View v) {
		// Steps back one song; a result at or below row 0 wraps to the last song, and the toast
		// shows the new song's name.
		musicManager.playPrevious();
		Toast.makeText(getActivity(), musicManager.getCurrentSongName(),
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onRightToLeft(View v) {
		// Steps forward one song; with five rows and the current song at index 4, (4+1) % 5 gives
		// 0, which becomes 1, skipping the empty first row.
		musicManager.playNext();
		Toast.makeText(getActivity(), musicManager.getCurrentSongName(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Vertical swipes do nothing in this fragment.
	 */
	@Override
	public void onUpToDownSwipe(View v, int offset) {

	}

	@Override
	public void onDownToUpSwipe(View v, int offset) {

	}

	@Override
	public void otherGesture(View v) {
		// not used in this implementation

	}
}
