package com.belbetix.android.relaxlamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.Window;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.vending.billing.StoreStandIn;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;

import formserver.FormServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Runs the app as the device would: supplies the device's part (media info for the player, the
 * store stand-in bound for the billing intent) and starts the manifest's launcher intent.
 */
public class AppRun {

	public static StoreStandIn store;
	/** The form stand-in that the suggestion form's address setting points at. */
	public static FormServer form;

	public static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		store = new StoreStandIn(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", StoreStandIn.class.getName()), store);
		if (form != null) {
			form.stop();
		}
		form = new FormServer();
		app.getSharedPreferences(StaticDataProvider.APP_PREFERENCE, 0).edit()
				.putString("suggest_form_url", form.getUrl()).commit();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launcher).setup();
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bar's options menu, made as the window makes it (ABS hands it to the activity's onCreateOptionsMenu). */
	public static Menu menu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Taps a menu item: the window hands it to the activity, ABS to its onOptionsItemSelected. */
	public static void tap(Activity activity, Menu menu, int itemId) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
		idle();
	}

	/** Builds the activity that the given one started, as the device would. */
	public static ActivityController<? extends Activity> startedBy(Activity activity) throws Exception {
		Intent started = shadowOf(activity).getNextStartedActivity();
		ActivityController<? extends Activity> next = Robolectric.buildActivity(Class.forName(started.getComponent()
				.getClassName()).asSubclass(Activity.class), started).setup();
		idle();
		return next;
	}

	/** The live thread of this name that was not among the given ones. */
	public static Thread newThread(String name, Set<Thread> before) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals(name) && !before.contains(thread)) {
				return thread;
			}
		}
		throw new AssertionError("no new thread " + name);
	}

	/** Pauses, waits until the view's thread blocks in its pause, then closes the activity and joins the thread. */
	public static void closeWhilePaused(ActivityController<? extends Activity> controller, Thread thread) throws InterruptedException {
		controller.pause();
		for (int i = 0; i < 300 && thread.getState() != Thread.State.WAITING; i++) {
			Thread.sleep(10);
		}
		controller.stop().destroy();
		thread.join(2000);
	}

	/** Runs the activity that the app started for a result, as the device would, and hands its result back. */
	public static void returnResult(Activity activity) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity flow = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
				.asSubclass(Activity.class), started.intent).setup().get();
		shadowOf(activity).clearNextStartedActivities();
		shadowOf(activity).receiveResult(started.intent, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
		idle();
	}

	/** The texts on screen, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
