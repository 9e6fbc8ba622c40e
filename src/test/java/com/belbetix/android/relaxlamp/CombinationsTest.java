/*
 * Exercises the combinations screen. openList launches the activity and opens the list; start taps
 * a row, sets the timer spinner in the dialog, confirms, and checks that the action bar hides and
 * the newest player plays the expected track. Pixels are then sampled while the main looper's
 * clock is advanced, so frame timing follows that clock. The controller, activity, list and
 * players fields are set by openList, so every screen test calls it first. The last two tests call
 * Combination.drawView directly with a chosen playback position, with no activity, to check storm
 * flashes and the sunset and sunrise fades frame by frame.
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
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belbetix.android.relaxlamp.combination.Combination;
import com.belbetix.android.relaxlamp.combination.StormCombination;
import com.belbetix.android.relaxlamp.combination.SunriseCombination;
import com.belbetix.android.relaxlamp.combination.SunsetCombination;
import com.belbetix.android.relaxlamp.domain.Thunder;
import com.belbetix.android.relaxlamp.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CombinationsTest {

	/**
	 * Shadows of each media player created after openList sets the listener; the last entry is the
	 * one just started.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private ActivityController<? extends Activity> controller;
	private SherlockFragmentActivity activity;
	private ListView list;

	/**
	 * Here the listener is set after the launch, so players made during launch are not recorded.
	 */
	private void openList() throws Exception {
		controller = AppRun.launch();
		activity = (SherlockFragmentActivity) controller.get();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		activity.findViewById(R.id.menu_btn_combinations).performClick();
		AppRun.idle();
		list = (ListView) activity.findViewById(android.R.id.list);
	}

	/** Taps the list item, picks the timer entry, OK; returns the view on screen and checks its music. */
	private View start(int item, int timer, int music) {
		// Position and id are both the row index; the timer dialog is the latest dialog shown, and
		// its spinner entry is chosen before OK.
		list.performItemClick(null, item, item);
		AppRun.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.timer_spinner)).setSelection(timer);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertFalse(activity.getSupportActionBar().isShowing());
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(music, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// The returned view is the first child of main_fragment, which the pixel helpers draw.
		return ((ViewGroup) activity.findViewById(R.id.main_fragment)).getChildAt(0);
	}

	private void back() {
		activity.onBackPressed();
		AppRun.idle();
	}

	/** Moves the clock, then draws the view as the screen would. */
	private static Bitmap draw(View view, long afterMs) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMs));
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Reads the centre pixel, so borders and edges of the view do not affect the result.
	 */
	private static int pixel(View view, long afterMs) {
		return draw(view, afterMs).getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	@Test
	public void listThenFluteStormFlashesOnItsThunderAndTheTimerClosesTheApp() throws Exception {
		openList();
		// The free-edition dialog is on screen as soon as the list opens.
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Free edition"));
		StringBuilder rows = new StringBuilder();
		// Each row is built through the adapter with no recycled view, and its texts and image
		// resource name are joined per line, so the expected string fixes the order and count of
		// all eleven rows.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			int image = shadowOf(((ImageView) row.findViewById(R.id.combination_image)).getDrawable()).getCreatedFromResId();
			rows.append(AppRun.texts(row)).append(activity.getResources().getResourceEntryName(image)).append('\n');
		}
		assertEquals("[Flute storm, A storm with flute music]flutestorm\n[Storm, Thunder and lightning]storm\n"
				+ "[Candle, A candle flame with flute music]candelaicon\n"
				+ "[Sunset, Warm colours fading into the evening]sunset\n[Sunrise, Colours of the morning sky]sunrise\n"
				+ "[Fireworks, Coloured circles on a night sky]fireworks\n[Forest, Green shades with forest sounds]forest\n"
				+ "[Fire, Flickering flames by a crackling fire]fire\n[Ocean, Blue waves with the sound of the sea]ocean\n"
				+ "[TV noise, Grey noise with white noise sound]tv_noise\n[Suggest, Suggest a new combination]suggest\n",
				rows.toString());

		View view = start(0, 1, R.raw.flutestorm);
		// The first thunder is from 4 s to 7 s of the track: black before, then white and black steps.
		assertEquals(Color.BLACK, pixel(view, 3000));
		// The torch toast is already shown by the time the clock reaches 3 s.
		assertEquals("No camera torch: the screen flashes instead", ShadowToast.getTextOfLatestToast());
		// At 4.5 s, inside the thunder, the screen is white; the next two draws with no clock
		// change alternate black and white, so each drawn frame toggles the flash.
		assertEquals(Color.WHITE, pixel(view, 1500));
		assertEquals(Color.BLACK, pixel(view, 0));
		assertEquals(Color.WHITE, pixel(view, 0));

		// A touch reports the time left for timer entry 1, and the activity finishes once 26 s
		// more have passed.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("Remaining time: 25 secs", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachCombinationDrawsItsColoursAndBackReturnsToTheList() throws Exception {
		openList();
		// Sunset and sunrise start from their first colour and fade towards the second.
		int[][] fades = { { 3, R.raw.wind, 0xFFEBC137, 0xFFE59D31 }, { 4, R.raw.ocean, 0xFFE07628, 0xFFE59B30 } };
		View view;
		for (int[] f : fades) {
			view = start(f[0], 0, f[1]);
			assertEquals(f[2], pixel(view, 100));
			int later = 0;
			for (int i = 0; i < 20; i++) {
				later = pixel(view, 100);
			}
			// The product is positive only when the later green lies strictly between the two; for
			// sunset, green 175 gives (175 - 193) * (157 - 175) = 324.
			assertTrue(Integer.toHexString(later), (Color.green(later) - Color.green(f[2])) * (Color.green(f[3]) - Color.green(later)) > 0);
			back();
		}

		// Fireworks: circles of the palette on black.
		view = start(5, 0, R.raw.fireworks);
		// The first frame is discarded; every second pixel of the next one must include black and
		// at least one of the six palette colours.
		draw(view, 10);
		Bitmap frame = draw(view, 10);
		Set<Integer> seen = new HashSet<Integer>();
		for (int x = 0; x < frame.getWidth(); x += 2) {
			for (int y = 0; y < frame.getHeight(); y += 2) {
				seen.add(frame.getPixel(x, y));
			}
		}
		assertTrue(seen.contains(Color.BLACK));
		seen.retainAll(Arrays.asList(Color.rgb(253, 108, 96), Color.rgb(43, 154, 71), Color.rgb(206, 145, 30),
				Color.rgb(224, 75, 100), Color.rgb(248, 178, 172), Color.rgb(75, 32, 142)));
		assertFalse(seen.isEmpty());
		back();

		// Forest greens, fire reds to orange, ocean blues, each moving from frame to frame.
		int[][] hues = { { 6, R.raw.forest, 79, 142 }, { 7, R.raw.fire_crackling, 0, 40 }, { 8, R.raw.ocean, 179, 241 } };
		for (int[] h : hues) {
			view = start(h[0], 0, h[1]);
			Set<Float> shown = new HashSet<Float>();
			for (int i = 0; i < 10; i++) {
				float[] hsv = new float[3];
				Color.colorToHSV(pixel(view, 100), hsv);
				assertTrue(hsv[0] + " for " + h[0], hsv[0] >= h[2] && hsv[0] < h[3]);
				shown.add(hsv[0]);
			}
			assertTrue(shown.size() > 2);
			back();
		}

		// TV noise: grey blocks.
		view = start(9, 0, R.raw.whitenoise);
		frame = draw(view, 200);
		Set<Integer> greys = new HashSet<Integer>();
		for (int x = 0; x < frame.getWidth(); x += 7) {
			// Steps 7 px across, wrapping y by the height, so the samples spread over the view;
			// each must have equal red, green and blue.
			int p = frame.getPixel(x, x % frame.getHeight());
			assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
			greys.add(p);
		}
		assertTrue(greys.size() > 3);
		back();
		// After the last back the action bar returns and the list again starts with the flute
		// storm row.
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals(Arrays.asList("Flute storm", "A storm with flute music"), AppRun.texts(list).subList(0, 2));
	}

	@Test
	public void pauseHoldsFramesAndMusicResumeGoesOnAndClosingWhilePausedEndsTheThread() throws Exception {
		openList();
		// Snapshot taken before start so AppRun.newThread can find the new thread by its name.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		start(4, 0, R.raw.ocean);
		Thread thread = AppRun.newThread("combinationThread", before);
		ShadowMediaPlayer player = players.get(players.size() - 1);
		// Pausing the activity pauses the player, and resuming starts it again.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		// Back within one frame: the view goes on drawing.
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// The drawing thread is a real thread, so real time is waited here rather than advancing
		// the looper clock.
		Thread.sleep(300);
		assertNotEquals(Thread.State.WAITING, thread.getState());

		AppRun.closeWhilePaused(controller, thread);
		assertFalse(thread.isAlive());
	}

	@Test
	public void timerDialogOutlivesARotation() throws Exception {
		openList();
		// Row 3 opens the timer dialog; after recreate, the dialog is found by its fragment tag in
		// the new activity, and confirming it still starts that row's wind track and hides the
		// action bar.
		list.performItemClick(null, 3, 3);
		AppRun.idle();
		controller.recreate();
		activity = (SherlockFragmentActivity) controller.get();
		AppRun.idle();
		DialogFragment timer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timer_picker_dialog");
		((AlertDialog) timer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(R.raw.wind, players.get(players.size() - 1).getSourceResId());
		assertFalse(activity.getSupportActionBar().isShowing());
	}

	@Test
	public void candleLoopsItsFramesWithFluteMusicAndSwipesChangeTheSong() throws Exception {
		openList();
		// The candle row starts straight away, without the timer dialog that start expects, so its
		// views are read here directly.
		list.performItemClick(null, 2, 2);
		AppRun.idle();
		ImageView candle = (ImageView) activity.findViewById(R.id.animation_img);
		AnimationDrawable frames = (AnimationDrawable) candle.getBackground();
		assertEquals(6, frames.getNumberOfFrames());
		List<Object> shown = new ArrayList<Object>();
		// Seven samples 150 ms apart must show six distinct frames with the seventh equal to the
		// first, so the animation loops over its six frames.
		for (int i = 0; i < 7; i++) {
			shown.add(frames.getCurrent());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		}
		assertEquals(6, new HashSet<Object>(shown).size());
		assertTrue(shown.get(0) == shown.get(6));
		assertEquals("Swipe left or right to change the song", ShadowToast.getTextOfLatestToast());
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(R.raw.chinese_flute, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		// This swipe takes start and end x, not offsets: 250 to 50 moves left and plays Tibetan
		// bells, and 50 to 250 moves right and returns to Chinese flute.
		swipe(candle, 250, 50);
		assertEquals("Tibetan bells", ShadowToast.getTextOfLatestToast());
		player = players.get(players.size() - 1);
		assertEquals(R.raw.tibetan_bells, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		swipe(candle, 50, 250);
		assertEquals("Chinese flute", ShadowToast.getTextOfLatestToast());
		assertEquals(R.raw.chinese_flute, players.get(players.size() - 1).getSourceResId());
	}

	/**
	 * Down and up at y 200, 100 ms apart, differing only in x.
	 */
	private static void swipe(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 200, 0));
		AppRun.idle();
	}

	/**
	 * Draws one frame for the given playback position with a fresh, unattached View and the
	 * application context, then reads pixel (0, 0).
	 */
	private static int frame(Combination combination, long positionMs) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		View view = new View(RuntimeEnvironment.getApplication());
		combination.drawView(new Canvas(bitmap), view, positionMs, RuntimeEnvironment.getApplication());
		return bitmap.getPixel(0, 0);
	}

	@Test
	public void stormFlashesOnlyInsideEachThunderAndReplaysAllAfterTheLast() {
		StormCombination storm = new StormCombination(0, "", "",
				new ArrayList<Thunder>(Arrays.asList(new Thunder(1, 1, 2), new Thunder(1, 3, 4))), 0);
		// Start excluded, end included; one flash (white, black) a thunder.
		int[] expected = { Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
				Color.WHITE, Color.BLACK, Color.WHITE };
		// Positions matched with expected: 1000 is a start and stays black, 1001 turns white and
		// the next draw at 1500 black; 3000 stays black; after 4001, past the last thunder, 4000
		// flashes white then black, and 1500 flashes white again.
		long[] at = { 1000, 1001, 1500, 2000, 3000, 4001, 4000, 4000, 1500 };
		for (int i = 0; i < at.length; i++) {
			assertEquals("at " + at[i] + " ms", expected[i], frame(storm, at[i]));
		}
	}

	@Test
	public void sunsetAndSunriseEndEachFadeOnTheNextColourAndWrapToTheSecond() {
		Combination[] fades = { new SunsetCombination("", ""), new SunriseCombination("", "") };
		int[][] expected = { { 0xFFEBC137, 0xFFE59D31, 0xFF62341C, 0xFFE59D31 },
				{ 0xFFE07628, 0xFFE59B30, 0xFF4C789B, 0xFFE59B30 } };
		for (int c = 0; c < fades.length; c++) {
			List<Integer> stops = new ArrayList<Integer>();
			// The position stays 0, so only the number of draws moves the fade; the colours at
			// draws 1, 87, 345 and 431 are kept, and the last equals the one at draw 87, so the
			// cycle restarts from the second colour, not the first.
			for (int frame = 1; frame <= 431; frame++) {
				int pixel = frame(fades[c], 0);
				if (frame == 1 || frame == 87 || frame == 345 || frame == 431) {
					stops.add(pixel);
				}
			}
			assertEquals(Arrays.asList(expected[c][0], expected[c][1], expected[c][2], expected[c][3]), stops);
		}
	}
}
