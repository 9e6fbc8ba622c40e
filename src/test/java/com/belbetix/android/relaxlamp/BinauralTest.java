/*
 * Robolectric tests of the binaural menu opened from the main menu. They cover its Simple mood
 * page and its Advanced page, and how starting a beat saves the setting, draws its colour and
 * plays its tone. They also cover the auto-close timer, the info page and screen brightness.
 * Helpers open the menu, pick spinner entries and tap views with a down and up at one point. They
 * also count sine cycles in the PCM bytes that each AudioTrack write adds to pcm, and the
 * frequency checks rest on those counts.
 */
package com.belbetix.android.relaxlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.belbetix.android.relaxlamp.domain.Mood;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.service.BinauralService;
import com.belbetix.android.relaxlamp.ui.FreeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BinauralTest {

	/**
	 * Each AudioTrack write after open() adds its bytes here; pcm.get(0) is the first buffer
	 * written.
	 */
	private final List<byte[]> pcm = new ArrayList<byte[]>();

	/** The binaural menu as the main menu's button opens it. */
	private SherlockFragmentActivity open() throws Exception {
		Activity main = AppRun.launch().get();
		main.findViewById(R.id.menu_btn_bineural).performClick();
		SherlockFragmentActivity activity = (SherlockFragmentActivity) AppRun.startedBy(main).get();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcm.add(data));
		return activity;
	}

	/** The page of the pager: 0 Simple, 1 Advanced. */
	private static View page(Activity activity, int position) {
		return ((ViewPager) activity.findViewById(R.id.binaural_menu_pager)).getChildAt(position);
	}

	private static void select(View page, int spinner, int position) {
		((IcsSpinner) page.findViewById(spinner)).setSelection(position);
		AppRun.idle();
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point a third of the way across with no move. A swipe detector
		// treats this as a tap, and the colour picker reads it as hue 120 at full saturation,
		// which is green.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 3f, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() / 3f, 0, 0));
	}

	/** Starts the page's beat and returns the colour it draws (drawing also starts its tone). */
	private static int start(Activity activity, View page) {
		page.findViewById(R.id.binaural_btn_start).performClick();
		AppRun.idle();
		View beat = ((ViewGroup) activity.findViewById(R.id.binaural_container)).getChildAt(0);
		// The pixel at (2, 2) of a 4x4 drawing is taken as the beat's colour.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		beat.draw(new Canvas(bitmap));
		return bitmap.getPixel(2, 2);
	}

	/** Whole cycles of one channel (0 left, 1 right) in interleaved 16-bit little-endian stereo. */
	private static int cycles(byte[] pcm, int channel) {
		int cycles = 0;
		short previous = 0;
		// Each stereo frame is 4 bytes, left sample then right; channel * 2 picks the sample
		// within each frame.
		for (int i = channel * 2; i < pcm.length; i += 4) {
			// The low byte is masked to unsigned and the high byte is shifted in with its sign,
			// giving a signed 16-bit sample.
			short value = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			// Counts rising zero crossings, one per cycle. previous starts at 0, so the first
			// sample never counts.
			if (previous < 0 && value >= 0) {
				cycles++;
			}
			previous = value;
		}
		return cycles;
	}

	private static BinauralSetting saved() {
		return BinauralService.getBinauralSetting(RuntimeEnvironment.getApplication());
	}

	@Test
	public void simpleMoodPlaysItsColourAndBeatUntilTheTimer() throws Exception {
		SherlockFragmentActivity activity = open();
		// This build shows a FreeDialog under the tag free_dialog when the screen opens.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("free_dialog") instanceof FreeDialog);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.binaural_menu_pager);
		ArrayList<View> tabs = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(tabs, "Advanced", View.FIND_VIEWS_WITH_TEXT);
		((View) tabs.get(0).getParent()).performClick();
		// Tapping the Advanced tab moves the pager to page 1; setting the pager back to 0 then
		// selects the first tab.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());

		View simple = page(activity, 0);
		// Mood entry 5 is Sleep, as eachMoodHasItsOffsetColourAndName lists.
		select(simple, R.id.binaural_mood_spinner, 5);
		assertEquals("Beat of 2 Hz with a blue screen. Use headphones.",
				((TextView) simple.findViewById(R.id.binaural_simple_help)).getText().toString());
		// Auto close entry 1 is 30 seconds, as the saved timer below shows.
		select(simple, R.id.binaural_autoclose_timer, 1);
		assertEquals(Color.BLUE, start(activity, simple));
		assertEquals(30000, saved().getTimer());
		// With a 300 Hz base, 600 left cycles mean 2 s of sound; the 604 right cycles are 302 Hz,
		// Sleep's 2 Hz beat.
		assertEquals(600, cycles(pcm.get(0), 0), 1);
		assertEquals(604, cycles(pcm.get(0), 1), 1);

		// Moves the main looper clock 5 s into the 30 s timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		tap(((ViewGroup) activity.findViewById(R.id.binaural_container)).getChildAt(0));
		// A tap on the beat view shows the time left: 30 - 5 = 25 s.
		assertEquals("Remaining time: 25 secs", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 26 more seconds passes the 30 s mark, so the activity finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void advancedColourFrequenciesAndTimerAreWhatStartSavesAndPlays() throws Exception {
		SherlockFragmentActivity activity = open();
		((ViewPager) activity.findViewById(R.id.binaural_menu_pager)).setCurrentItem(1);
		View advanced = page(activity, 1);
		View swatch = advanced.findViewById(R.id.binaural_color);
		swatch.performClick();
		AppRun.idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// OK without a touch keeps the colour the picker opened with.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(Color.rgb(255, 69, 0), ((ColorDrawable) swatch.getBackground()).getColor());
		swatch.performClick();
		AppRun.idle();
		picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The picker's view is the dialog's custom child. A tap a third of the way across at the
		// top gives hue 120 at full saturation, which is Color.GREEN.
		tap(((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(Color.GREEN, ((ColorDrawable) swatch.getBackground()).getColor());
		((SeekBar) advanced.findViewById(R.id.binaural_base_seekbar)).setProgress(453);
		((SeekBar) advanced.findViewById(R.id.binaural_offset_seekbar)).setProgress(33);
		// Progress 453 was snapped to 450 in steps of 5, as the label below shows, while the
		// offset keeps 33. Timer entry 2 is one minute.
		select(advanced, R.id.binaural_autoclose_timer, 2);
		assertEquals("[Colour, Base frequency, 450 Hz, Offset, 33 Hz, Auto close, 1 min, Start]",
				AppRun.texts(advanced).toString());

		assertEquals(Color.GREEN, start(activity, advanced));
		BinauralSetting setting = saved();
		assertEquals(450, setting.getBaseFreq());
		assertEquals(33, setting.getOffset());
		assertEquals(60000, setting.getTimer());
		// 900 left cycles at 450 Hz is the same 2 s; 966 on the right is 2 s x 483 Hz, base plus
		// offset.
		assertEquals(900, cycles(pcm.get(0), 0), 1);
		assertEquals(966, cycles(pcm.get(0), 1), 1);
	}

	@Test
	public void infoShowsTheWebPageInPlaceOfThePagerOnANewInstall() throws Exception {
		SherlockFragmentActivity activity = open();
		View pager = activity.findViewById(R.id.binaural_menu_pager);
		shadowOf(activity).clickMenuItem(R.id.main_btn_info);
		AppRun.idle();
		// On a fresh install, Info swaps the pager for the container showing the web page and
		// drops the tabs.
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.binaural_container).getVisibility());
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, activity.getSupportActionBar().getNavigationMode());
		assertFalse(AppRun.texts(activity.getWindow().getDecorView()).contains("Simple"));
		assertEquals("http://en.wikipedia.org/wiki/Binaural_beats",
				shadowOf((WebView) activity.findViewById(R.id.info_webview)).getLastLoadedUrl());

		// Back leaves the info page and restores the pager and tabs instead of closing the screen.
		activity.onBackPressed();
		AppRun.idle();
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, activity.getSupportActionBar().getNavigationMode());
		assertTrue(AppRun.texts(activity.getWindow().getDecorView()).contains("Simple"));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Home then closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachMoodHasItsOffsetColourAndName() throws Exception {
		Activity activity = open();
		View simple = page(activity, 0);
		List<String> help = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			select(simple, R.id.binaural_mood_spinner, i);
			// Texts 1 and 2 on the page are the selected mood's name and its help line.
			help.add(AppRun.texts(simple).get(1) + ": " + AppRun.texts(simple).get(2));
		}
		assertEquals("[Problem solving: Beat of 45 Hz with a red screen. Use headphones., "
				+ "Rest: Beat of 10 Hz with a purple screen. Use headphones., "
				+ "Meditation: Beat of 5 Hz with a green screen. Use headphones., "
				+ "Relaxation: Beat of 7 Hz with a green screen. Use headphones., "
				+ "Concentration: Beat of 25 Hz with a yellow screen. Use headphones., "
				+ "Sleep: Beat of 2 Hz with a blue screen. Use headphones.]", help.toString());
		Mood[] moods = { Mood.PROBLEM_SOLVING, Mood.REST, Mood.MEDITATING, Mood.RELAXATION, Mood.CONCENTRATION, Mood.SLEEPING };
		int[] colours = { Color.RED, Color.rgb(160, 32, 240), Color.GREEN, Color.GREEN, Color.YELLOW, Color.BLUE };
		for (int i = 0; i < moods.length; i++) {
			BinauralSetting setting = StaticDataProvider.getBinauralSettingsByMood(moods[i], activity, new BinauralSetting());
			assertEquals(moods[i].name(), colours[i], setting.getColor());
			// Each mood uses base 300 Hz; moods differ in colour and, as the help texts show, in
			// beat.
			assertEquals(moods[i].name(), 300, setting.getBaseFreq());
		}
	}

	@Test
	public void screenIsAtFullBrightnessWhileShownAndGivesItBackOnLeavingOrClosing() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The device gets a light sensor before the app starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		ActivityController<? extends Activity> main = AppRun.launch();
		main.get().findViewById(R.id.menu_btn_bineural).performClick();
		main.pause();
		ActivityController<? extends Activity> controller = AppRun.startedBy(main.get());
		main.stop();
		// While the binaural screen is shown, the brightness setting is 255; AppRun.launch set 128
		// as the user's level.
		assertEquals(255, brightness());
		controller.pause().stop();
		// Stopping gives back 128, and restarting takes 255 again.
		assertEquals(128, brightness());
		controller.restart().resume();
		assertEquals(255, brightness());

		// Back: this screen closes, the main menu shows again at its own full brightness.
		controller.get().finish();
		controller.pause();
		// Pausing the finishing screen already restores 128, before the main menu resumes and sets
		// 255 for itself.
		assertEquals(128, brightness());
		main.restart().resume();
		controller.stop().destroy();
		assertEquals(255, brightness());
	}

	private static int brightness() throws Exception {
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	@Test
	public void baseFrequencySnapsToStepsOfFiveHz() throws Exception {
		Activity activity = open();
		View advanced = page(activity, 1);
		SeekBar base = (SeekBar) advanced.findViewById(R.id.binaural_base_seekbar);
		TextView label = (TextView) advanced.findViewById(R.id.binaural_base_lbl);
		// Pairs of set progress and expected progress: 1 to 0, 6 to 5, 302 to 300, and 1000 stays,
		// so values round down to a multiple of 5.
		int[][] cases = { { 1, 0 }, { 6, 5 }, { 302, 300 }, { 1000, 1000 } };
		for (int[] c : cases) {
			base.setProgress(c[0]);
			assertEquals(c[1], base.getProgress());
			// The seekbar itself holds the snapped value, and the label shows it in Hz.
			assertEquals(c[1] + " Hz", label.getText().toString());
		}
	}
}
