/*
 * Robolectric tests of the lite build's action bar. They cover the about dialog, sharing, buying
 * and restoring the paid licence through the billing flow, and the rating prompt. Each test starts
 * the app with AppRun.launch and taps menu items with AppRun.tap. It then reads the outcome from
 * AppLicensing, the latest toast and the intents the activity started. Private helpers build
 * purchase results and check the free or paid state.
 */
package com.belbetix.android.relaxlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

	/**
	 * The product id that unlocks the paid licence; any other id must leave the app free.
	 */
	private static final String SKU = "belbetix.relaxlamp.paid";
	/**
	 * The package the lite build runs as; the share text and the store link end with it.
	 */
	private static final String PACKAGE = "com.belbetix.android.relaxlamp.lite";

	@Test
	public void infoShowsAboutWithVersionAndClickableLinksAlsoAfterARotation() throws Exception {
		ActivityController<? extends Activity> controller = AppRun.launch();
		Activity main = controller.get();
		AppRun.tap(main, AppRun.menu(main), R.id.main_btn_info);
		// Recreating the activity checks that the about dialog survives a configuration change
		// such as a rotation.
		controller.recreate();
		AppRun.idle();

		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Relax Lamp 1.0_1", shadowOf(about).getTitle());
		TextView support = (TextView) about.findViewById(R.id.about_support);
		TextView web = (TextView) about.findViewById(R.id.about_gos);
		assertTrue(support.getMovementMethod() instanceof LinkMovementMethod);
		assertTrue(web.getMovementMethod() instanceof LinkMovementMethod);
		// Each link view must hold exactly one URL span, as link() checks.
		assertEquals("mailto:support@example.com", link(support));
		assertEquals("https://www.example.com/", link(web));
	}

	@Test
	public void shareSendsPromoWithPackageName() throws Exception {
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Send";
		mail.nonLocalizedLabel = "Mail";
		// Registers one app that handles plain-text sends, so the share submenu has an entry at
		// index 0.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
		Activity main = AppRun.launch().get();
		Menu menu = AppRun.menu(main);

		menu.performIdentifierAction(R.id.menu_item_share_action_provider_action_bar, 0);
		// Picks entry 0 of the share submenu, the mail app registered above.
		menu.findItem(R.id.menu_item_share_action_provider_action_bar).getSubMenu().performIdentifierAction(0, 0);

		Intent shared = shadowOf(main).getNextStartedActivity();
		assertEquals("com.example.mail.Send", shared.getComponent().getClassName());
		assertEquals("Relax Lamp", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text is the promo string with the package name appended.
		assertEquals(main.getString(R.string.relax_lamp_promo_description) + PACKAGE,
				shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mainBarBuyEndsUnpaidAndRestoreFindsNothing() throws Exception {
		Activity main = AppRun.launch().get();
		Menu menu = AppRun.menu(main);

		AppRun.tap(main, menu, R.id.main_btn_buy);
		// Runs the started purchase activity and hands its result back; with nothing owned, that
		// result leads to the error toast.
		AppRun.returnResult(main);
		assertEquals(main.getString(R.string.inapp_error), ShadowToast.getTextOfLatestToast());

		// Clears the toast so that assertFree can check that restore showed none.
		ShadowToast.reset();
		AppRun.tap(main, menu, R.id.main_btn_sync_buy);
		assertFree(main);
	}

	@Test
	public void purchaseOfTheSkuUnlocksAndRelaunchHidesBuyAndAd() throws Exception {
		Activity main = AppRun.launch().get();
		Intent flow = buy(main, AppRun.menu(main));

		// Delivers a successful purchase of SKU as the flow's result.
		shadowOf(main).receiveResult(flow, Activity.RESULT_OK, purchase(SKU));
		AppRun.idle();

		assertEquals(LicenseType.PAID, AppLicensing.getLicensing(main));
		assertEquals(main.getString(R.string.inapp_success), ShadowToast.getTextOfLatestToast());
		// Unlocking starts the launcher activity again; relaunch checks that and builds it.
		Activity relaunched = relaunch(main);
		assertEquals(View.GONE, relaunched.findViewById(R.id.adViewContainer).getVisibility());
		assertBuyItemsHidden(relaunched);
	}

	@Test
	public void binauralBarBuyEndsUnpaidAndRestoreUnlocksOnlyWhenOwned() throws Exception {
		Activity binaural = binaural(AppRun.launch().get());
		Menu menu = AppRun.menu(binaural);

		AppRun.tap(binaural, menu, R.id.main_btn_buy);
		AppRun.returnResult(binaural);
		assertEquals(binaural.getString(R.string.inapp_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		AppRun.tap(binaural, menu, R.id.main_btn_sync_buy);
		assertFree(binaural);

		// From here on the store reports SKU as owned, so restore unlocks.
		AppRun.store.own(SKU);
		AppRun.tap(binaural, menu, R.id.main_btn_sync_buy);

		assertEquals(LicenseType.PAID, AppLicensing.getLicensing(binaural));
		assertEquals(View.GONE, relaunch(binaural).findViewById(R.id.adViewContainer).getVisibility());
		// A fresh binaural activity, built without going through the relaunch, must also start
		// paid.
		Activity paidBinaural = Robolectric.buildActivity(binaural.getClass()).setup().get();
		assertEquals(View.GONE, paidBinaural.findViewById(R.id.adViewContainer).getVisibility());
		assertBuyItemsHidden(paidBinaural);
	}

	@Test
	public void mainBarRestoreUnlocksWhenTheStoreOwnsTheSku() throws Exception {
		Activity main = AppRun.launch().get();
		AppRun.store.own(SKU);

		AppRun.tap(main, AppRun.menu(main), R.id.main_btn_sync_buy);

		assertEquals(LicenseType.PAID, AppLicensing.getLicensing(main));
		assertEquals(main.getString(R.string.inapp_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, relaunch(main).findViewById(R.id.adViewContainer).getVisibility());
	}

	@Test
	public void onlyTheSkuUnlocksInBothBars() throws Exception {
		Activity main = AppRun.launch().get();
		Activity binaural = binaural(main);
		// The store owns only a different id, so restore must not unlock.
		AppRun.store.own("belbetix.relaxlamp.other");
		for (Activity activity : new Activity[] { main, binaural }) {
			ShadowToast.reset();
			Menu menu = AppRun.menu(activity);
			// Restore first, then one purchase flow whose three results must all be ignored: a
			// wrong product id, data without productId, and the right id with RESULT_CANCELED.
			AppRun.tap(activity, menu, R.id.main_btn_sync_buy);
			Intent flow = buy(activity, menu);
			shadowOf(activity).receiveResult(flow, Activity.RESULT_OK, purchase("belbetix.relaxlamp.other"));
			shadowOf(activity).receiveResult(flow, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));
			AppRun.idle();
			assertFree(activity);
			// A cancelled flow shows the error toast even when its data names SKU.
			shadowOf(activity).receiveResult(flow, Activity.RESULT_CANCELED, purchase(SKU));
			assertEquals(activity.getString(R.string.inapp_error), ShadowToast.getTextOfLatestToast());
			assertEquals(LicenseType.FREE, AppLicensing.getLicensing(activity));
		}
	}

	@Test
	public void ratePromptShowsOnceAtTheFifthStartAndOpensTheStorePage() throws Exception {
		// Launches 1 to 4 only count; none of them may show a dialog.
		for (int start = 1; start < 5; start++) {
			AppRun.launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		Activity fifth = AppRun.launch().get();
		// The fifth launch reaches LAUNCHES_UNTIL_PROMPT, so the rate dialog shows.
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals("Rate Relax Lamp", shadowOf(rate).getTitle());

		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		Intent store = shadowOf(fifth).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + PACKAGE, store.getDataString());

		// Forgets the shown dialog, so the sixth launch can be checked for showing none.
		ShadowAlertDialog.reset();
		AppRun.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static Activity binaural(Activity main) throws Exception {
		main.findViewById(R.id.menu_btn_bineural).performClick();
		// The main menu's button starts the binaural activity, and startedBy builds it.
		return AppRun.startedBy(main).get();
	}

	/** Starts the activity that the unlock started (the app's launcher intent). */
	private static Activity relaunch(Activity unlocked) {
		Intent started = shadowOf(unlocked).getNextStartedActivity();
		// The unlock must have started this package's launcher activity.
		assertEquals(unlocked.getPackageManager().getLaunchIntentForPackage(PACKAGE).getComponent(), started.getComponent());
		Activity relaunched = Robolectric.buildActivity(com.belbetix.android.relaxlamp.lite.MainActivity.class, started)
				.setup().get();
		AppRun.idle();
		return relaunched;
	}

	/** Taps Buy and returns the store's purchase flow that it started, leaving it unfinished. */
	private static Intent buy(Activity activity, Menu menu) {
		AppRun.tap(activity, menu, R.id.main_btn_buy);
		Intent flow = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Drops the recorded start, so later checks of started activities do not see the purchase
		// flow.
		shadowOf(activity).clearNextStartedActivities();
		return flow;
	}

	private static Intent purchase(String sku) {
		// Response code 0 plus purchase JSON naming the product id, the extras of a successful
		// purchase result.
		return new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
	}

	private static void assertFree(Activity activity) {
		assertEquals(LicenseType.FREE, AppLicensing.getLicensing(activity));
		// Nothing may have been started, so there was no relaunch from an unlock.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private static void assertBuyItemsHidden(Activity activity) {
		Menu menu = AppRun.menu(activity);
		assertFalse(menu.findItem(R.id.main_btn_buy).isVisible());
		assertFalse(menu.findItem(R.id.main_btn_sync_buy).isVisible());
		// Info stays visible after unlocking; only the buy and restore items hide.
		assertTrue(menu.findItem(R.id.main_btn_info).isVisible());
	}

	private static String link(TextView view) {
		URLSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
		// Exactly one link per view, or the test fails here.
		assertEquals(1, spans.length);
		return spans[0].getURL();
	}
}
