/*
 * Drives the lite app's colour-lamp screens through Robolectric. Most tests launch the activity,
 * open the colour menu, pick a lamp mode and spinner entries, start the lamp, then check the drawn
 * pixel, saved preferences, the system brightness setting, toasts and the recorded media players.
 * The helpers share the controller and activity fields, so openMenu or a direct launch must run
 * before click, select, startLamp or brightness. A frame is sampled by drawing the ColorView into
 * a 1x1 bitmap; native graphics mode makes those draws produce real pixels, and the cycling test
 * expects later draws to give other colours.
 */
package com.belbetix.android.relaxlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings.System;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.belbetix.android.relaxlamp.dao.PreferenceService;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.lite.R;
import com.belbetix.android.relaxlamp.logic.AdaptiveBrightnessSingleton;
import com.belbetix.android.relaxlamp.music.MusicManager;
import com.belbetix.android.relaxlamp.ui.ColorView;
import com.belbetix.android.relaxlamp.ui.FreeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Colour lamp, fixed lamp, colour picker, adaptive brightness, gestures, auto-close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorLampTest {

	/**
	 * Kept so a test can drive the activity's lifecycle later, as
	 * closingThePausedLampEndsItsThread does through AppRun.closeWhilePaused.
	 */
	private ActivityController<? extends Activity> controller;
	private SherlockFragmentActivity activity;
	/**
	 * Filled by the create listener that openMenu installs, in creation order, so index 0 is the
	 * first player made after that point.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/**
	 * The listener is set before the launch, so players created during launch are recorded too;
	 * the lamp button is only reachable after the colour menu button has been clicked.
	 */
	private void openMenu(int lampButton) throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = AppRun.launch();
		activity = (SherlockFragmentActivity) controller.get();
		click(R.id.menu_btn_color);
		click(lampButton);
	}

	/**
	 * Each click is followed by AppRun.idle before the caller asserts anything.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		AppRun.idle();
	}

	/**
	 * The spinners are ActionBarSherlock IcsSpinner views, so setSelection is called on that type
	 * rather than on a platform Spinner.
	 */
	private void select(int spinner, int position) {
		((IcsSpinner) activity.findViewById(spinner)).setSelection(position);
		AppRun.idle();
	}

	/**
	 * Joins every text on the window, so contains checks see the whole screen and the string
	 * doubles as a failure message.
	 */
	private String screen() {
		return AppRun.texts(activity.getWindow().getDecorView()).toString();
	}

	/** Start, then tap the info screen: the lamp shows. */
	private ColorView startLamp() {
		// Start first shows an info view; a swipe with zero distance acts as a tap on it and
		// brings up the lamp. The lamp is then taken as the first child of the first child of
		// main_fragment, so the cast fails if that layout nesting changes.
		click(R.id.main_btn_start);
		swipe(activity.findViewById(R.id.color_info_view), 0, 0);
		return (ColorView) ((ViewGroup) ((FrameLayout) activity.findViewById(R.id.main_fragment)).getChildAt(0))
				.getChildAt(0);
	}

	/**
	 * Down at (150, 200) and up 10 ms later, offset by dx and dy; dx = 200, dy = 0 ends at (350,
	 * 200), and 0, 0 gives a tap.
	 */
	private static void swipe(View view, int dx, int dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 150 + dx, 200 + dy, 0));
		AppRun.idle();
	}

	/**
	 * Only the top-left pixel is read, which stands for the whole lamp when it fills with one
	 * colour.
	 */
	private static int frame(View lamp) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		lamp.draw(new Canvas(bitmap));
		return bitmap.getPixel(0, 0);
	}

	/**
	 * Reads the global SCREEN_BRIGHTNESS value (0 to 255); System.getInt throws if the setting has
	 * never been written.
	 */
	private int brightness() throws Exception {
		return System.getInt(activity.getContentResolver(), System.SCREEN_BRIGHTNESS);
	}

	@Test
	public void colourLampSavesSettingsThenCyclesFromTheStartingColourWithItsSound() throws Exception {
		// Transition entry 2 and sound entry 2 must come back from the preferences as a 500 ms
		// sleep and the rainfrog track.
		openMenu(R.id.color_Lamp_Button);
		select(R.id.main_spinner_color_transition, 2);
		select(R.id.main_spinner_sound, 2);
		ColorView lamp = startLamp();

		Settings saved = PreferenceService.updatePreferencesData(activity);
		assertEquals(500, saved.getSleepMs());
		assertEquals(com.belbetix.android.relaxlamp.free.R.raw.rainfrog, saved.getSong().getResId());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("free_dialog") instanceof FreeDialog);
		int first = frame(lamp);
		assertEquals(Color.rgb(254, 68, 0), first);
		// This second draw is discarded; only the third frame is compared with the first.
		frame(lamp);
		assertNotEquals(first, frame(lamp));
		assertEquals(com.belbetix.android.relaxlamp.free.R.raw.rainfrog, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		activity.onBackPressed();
		AppRun.idle();
		// Back leaves the lamp and returns to the settings menu, recognised by its Transition
		// speed label.
		assertTrue(screen(), screen().contains("Transition speed"));
	}

	@Test
	public void closingThePausedLampEndsItsThread() throws Exception {
		openMenu(R.id.color_Lamp_Button);
		// Snapshot of live threads before the lamp starts, so AppRun.newThread can pick out the
		// new thread by its name.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		startLamp();
		Thread thread = AppRun.newThread("ColorViewThread", before);
		AppRun.closeWhilePaused(controller, thread);
		assertFalse(thread.isAlive());
	}

	@Test
	public void fixedLampKeepsItsColour() throws Exception {
		// The fixed-lamp menu omits the transition speed, and two successive draws give the same
		// colour.
		openMenu(R.id.fix_Lamp_Button);
		assertTrue(screen().contains("Fixed colour"));
		assertFalse(screen().contains("Transition speed"));
		ColorView lamp = startLamp();

		assertEquals(Color.rgb(255, 69, 0), frame(lamp));
		assertEquals(Color.rgb(255, 69, 0), frame(lamp));
	}

	@Test
	public void pickedColourGoesToTheSwatchAndTheSettings() throws Exception {
		openMenu(R.id.color_Lamp_Button);
		click(R.id.main_view_starting_color);
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The hue area is the first child of the picker's custom view; touching it before OK
		// decides the colour that is stored.
		View hues = ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		// A third of the way across is hue 120, the top is full saturation: green.
		hues.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hues.getWidth() / 3f, 0, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();

		View swatch = activity.findViewById(R.id.main_view_starting_color);
		assertEquals(Color.GREEN, ((ColorDrawable) swatch.getBackground()).getColor());
		// The saved colour is checked only after the lamp has been started.
		startLamp();
		assertEquals(Color.GREEN, PreferenceService.updatePreferencesData(activity).getColor());
	}

	@Test
	public void adaptiveBrightnessIsRefusedAtFastSpeedAndOtherwiseFollowsTheWavelength() throws Exception {
		openMenu(R.id.color_Lamp_Button);
		CheckBox adaptive = (CheckBox) activity.findViewById(R.id.main_cb_adaptive_brightness);
		// Entry 0 rejects adaptive brightness: the click leaves the box unchecked and shows
		// error_adaptive_not_possible.
		select(R.id.main_spinner_color_transition, 0);
		adaptive.performClick();
		assertFalse(adaptive.isChecked());
		assertEquals(activity.getString(R.string.error_adaptive_not_possible),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		select(R.id.main_spinner_color_transition, 1);
		adaptive.performClick();
		assertTrue(adaptive.isChecked());
		// Clears the recorded dialogs so the one checked next must come from switching back to
		// entry 0, which also unchecks the box.
		ShadowAlertDialog.reset();
		select(R.id.main_spinner_color_transition, 0);
		assertFalse(adaptive.isChecked());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		select(R.id.main_spinner_color_transition, 1);
		adaptive.performClick();
		// One frame is drawn so the adaptive brightness is applied to the first colour before the
		// setting is read.
		frame(startLamp());
		// The first colour, rgb(254, 68, 0), has hue 16: 609 nm, scotopic 0.0172, (100 - 1.2) * 2.55.
		assertEquals(251, brightness());
	}

	@Test
	public void everyColourHasAWavelengthRow() throws Exception {
		activity = (SherlockFragmentActivity) AppRun.launch().get();
		// Every whole hue from 0 to 359 at full saturation and value must map to a brightness
		// between 76 and 255; a hue without a row would fail or throw here.
		for (int hue = 0; hue < 360; hue++) {
			AdaptiveBrightnessSingleton.getInstance(activity, true)
					.adjustBrightness(Color.HSVToColor(new float[] { hue, 1, 1 }));
			assertTrue(brightness() >= 76 && brightness() <= 255);
		}
	}

	@Test
	public void swipesChangeSongAndBrightnessAndATapTellsTheTimer() throws Exception {
		openMenu(R.id.color_Lamp_Button);
		select(R.id.main_spinner_sound, 2);
		ColorView lamp = startLamp();

		// Right and left horizontal swipes step the track forward and back; the two vertical
		// swipes of 300 px move the setting 30 steps in opposite directions, and a tap reports
		// that no timer is set.
		swipe(lamp, 200, 0);
		assertEquals("Waterfall", ShadowToast.getTextOfLatestToast());
		swipe(lamp, -200, 0);
		assertEquals("Rain", ShadowToast.getTextOfLatestToast());
		swipe(lamp, 0, 300);
		assertEquals(98, brightness());
		swipe(lamp, 0, -300);
		assertEquals(128, brightness());
		swipe(lamp, 0, 0);
		assertEquals("No auto close timer set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brightnessSwipesStayWithin0And255AndOnlyHintWhenAdaptive() throws Exception {
		activity = (SherlockFragmentActivity) AppRun.launch().get();
		// The ColorView is built directly; with false, swipes far past the range clamp the setting
		// at 0 and 255.
		ColorView lamp = new ColorView(activity, AdaptiveBrightnessSingleton.getInstance(activity, false));
		lamp.onUpToDownSwipe(lamp, -5000);
		assertEquals(0, brightness());
		lamp.onDownToUpSwipe(lamp, 5000);
		assertEquals(255, brightness());

		// With true, a down swipe leaves the setting at 255 and only shows the
		// colorview_set_brightness hint.
		lamp = new ColorView(activity, AdaptiveBrightnessSingleton.getInstance(activity, true));
		lamp.onUpToDownSwipe(lamp, -300);
		assertEquals(255, brightness());
		assertEquals(activity.getString(R.string.colorview_set_brightness), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void songsWrapAroundPastTheNoneRowAndLoopAgainAfterAPauseAndStop() throws Exception {
		List<MediaPlayer> made = new ArrayList<MediaPlayer>();
		// This listener keeps the MediaPlayer objects themselves, so isLooping can be read on the
		// newest one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		activity = (SherlockFragmentActivity) AppRun.launch().get();
		MusicManager music = new MusicManager(activity);
		music.play(com.belbetix.android.relaxlamp.free.R.raw.chopin_nocturne);
		music.playNext();
		assertEquals("Waterfall", music.getCurrentSongName());
		music.playPrevious();
		assertEquals("Chopin: Nocturne", music.getCurrentSongName());

		// After pause and then stop, playNext must still start the next track and that new player
		// must loop.
		music.pause();
		music.stop();
		music.playNext();
		assertEquals("Waterfall", music.getCurrentSongName());
		assertTrue(made.get(made.size() - 1).isLooping());
	}

	@Test
	public void chosenTimerClosesTheLamp() throws Exception {
		openMenu(R.id.color_Lamp_Button);
		select(R.id.main_spinner_autoclose_timer, 1);
		ColorView lamp = startLamp();

		// With timer entry 1, a tap 10 s in reports 19 or 20 s left, so either rounding of the
		// remaining time passes; the activity must be finishing 21 s later, 31 s after start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		swipe(lamp, 0, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Remaining time: (19|20) secs"));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(activity.isFinishing());
	}
}
