/*
 * Hosts the binaural menu: a tab pager with the simple and advanced menu fragments, an ad banner,
 * the options menu and in-app purchasing. onCreate binds to the Play billing service, whose
 * connection callback fills mService. It also sets up a full-screen, always-on window, records the
 * current brightness and hides the ads for the paid edition. onStart raises the brightness to 255,
 * and onPause or onStop gives back previousLightSetting. A purchase returns to onActivityResult
 * under request code 1001. Both that path and the restore item end in unlockApp, which records the
 * paid license and relaunches the app.
 */
package com.belbetix.android.relaxlamp.ui.binaural;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.vending.billing.IInAppBillingService;
import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.domain.SystemScreenSettings;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.ui.FreeDialog;
import com.belbetix.android.relaxlamp.ui.WebviewFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity for the binaural menu.
 */
public class BinauralMenuActivity extends SherlockFragmentActivity {

	BinauralMenuPagerAdapter mTabsAdapter;
	ViewPager mViewPager;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; the buy and restore menu
	 * items call it directly.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * 255 is also the fallback when the brightness read fails, so restoring then leaves the screen
	 * at 255.
	 */
	private int previousLightSetting = 255;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binaural_menu);

		// initilaize billing
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binding is asynchronous, so mService is set later by the connection callback, not by the
		// time this call returns.
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		mViewPager = (ViewPager) findViewById(R.id.binaural_menu_pager);

		// pager

		ActionBar bar = getSupportActionBar();

		// Tab navigation mode is needed for the tabs added through the pager adapter below to
		// appear in the action bar.
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Enable back button
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);

		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// remove status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// that's how you can find out current screen lighting
		try {
			// The value is read here, before onStart raises the brightness, so the stored value is
			// the level the device had before this screen.
			previousLightSetting = SystemScreenSettings
					.getBrightnessValue(this);
			Log.d(BinauralMenuActivity.class.getSimpleName(),
					"Previous light setting was: " + previousLightSetting);
		} catch (Settings.SettingNotFoundException e) {
			Log.e(BinauralMenuActivity.class.getSimpleName(),
					"Display brightness value not found", e);
		}

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);

		// if paid remove adview
		if (AppLicensing.getLicensing(this) == LicenseType.PAID) {
			// The ad has already been requested above; for the paid edition, hiding its container
			// and disabling the view keep it off screen.
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adViewContainer);
			relativeLayout.setVisibility(View.GONE);
			if (adView != null) {
				adView.setEnabled(false);
				adView.setVisibility(View.GONE);
				Log.d(BinauralMenuActivity.class.getSimpleName(),
						"Removed AdView for PAID edition");
			} else
				Log.w(BinauralMenuActivity.class.getSimpleName(),
						"AdView not found");
		}

		mTabsAdapter = new BinauralMenuPagerAdapter(this, mViewPager);
		// The simple tab is added first and the advanced tab second, and neither fragment gets
		// arguments.
		mTabsAdapter.addTab(
				bar.newTab().setText(getString(R.string.binaural_simple)),
				BinauralSimpleMenuFragment.class, null);
		mTabsAdapter.addTab(
				bar.newTab().setText(getString(R.string.binaural_advanced)),
				BinauralAdvancedMenuFragment.class, null);


	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(BinauralMenuActivity.class.getSimpleName(), "onStart");

		// Set device light to max if the device has any sensor
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager
				.getSensorList(Sensor.TYPE_ALL);

		// Brightness is raised only when the sensor list is not empty. With no sensors the level
		// is left alone, though onPause or onStop still writes previousLightSetting back.
		if (!sensors.isEmpty()) {
			SystemScreenSettings.setBrightnessSetting(this, 255);
		}
		try {
			Log.d(BinauralMenuActivity.class.getSimpleName(), "New brightness: "
					+ SystemScreenSettings.getBrightnessValue(this));
		} catch (Settings.SettingNotFoundException e) {
			Log.e(BinauralMenuActivity.class.getSimpleName(),
					"Display brightness value not found", e);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing gives back the brightness that onStart raised before the screen below starts.
		if (isFinishing())
			SystemScreenSettings.setBrightnessSetting(this, previousLightSetting);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the app gives it back too; onStart raises it again on return.
		if (!isFinishing())
			SystemScreenSettings.setBrightnessSetting(this, previousLightSetting);
	}

	/***********************************************************/
	/***************** MENU HANLDING **************************/
	/**********************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.brainbeats_menu, menu);
		// Paid users see neither purchase item. The free edition shows both and also pops up the
		// FreeDialog each time this menu is created.
		if (AppLicensing.getLicensing(this) == LicenseType.PAID) {
			MenuItem buy = menu.findItem(R.id.main_btn_buy);
			if (buy != null)
				buy.setVisible(false);
			MenuItem resync = menu.findItem(R.id.main_btn_sync_buy);
			if (resync != null)
				resync.setVisible(false);
		} else {
			// show the disclaimer for Free edition
			FreeDialog freeDialog = new FreeDialog();
			freeDialog.show(getSupportFragmentManager(), "free_dialog");

			// show buy buttons
			MenuItem buy = menu.findItem(R.id.main_btn_buy);
			if (buy != null)
				buy.setVisible(true);
			MenuItem resync = menu.findItem(R.id.main_btn_sync_buy);
			if (resync != null)
				resync.setVisible(true);
		}
		return true;
	}

	/**
	 * Menu click handler
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// back button in action bar
			onBackPressed();
			break;

		case R.id.main_btn_buy:
			// initiate purchase
			Bundle buyIntentBundle;
			try {
				// The request uses billing API version 3, the paid SKU, the inapp type and an
				// empty developer payload. The request code 1001 below must match the check in
				// onActivityResult.
				buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
						"belbetix.relaxlamp.paid", "inapp", "");
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						1001, new Intent(), Integer
								.valueOf(0).intValue(), Integer.valueOf(0)
								.intValue(), Integer.valueOf(0).intValue());
				// On success this break skips the error toast; either exception falls through to
				// the toast below.
				break;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
			Toast.makeText(this, getString(R.string.inapp_error),
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.main_btn_info:
			// about popup

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.binaural_container, new WebviewFragment());
			ft.addToBackStack(null);
			ft.commit();

			break;

		case R.id.main_btn_sync_buy:
			// sync purchase
			Bundle ownedItems;
			try {
				ownedItems = mService.getPurchases(3, getPackageName(),
						"inapp", null);
				ownedItems.getString("productId");
				int response = ownedItems.getInt("RESPONSE_CODE");
				// A response code of 0 means success in the billing API. Any other code, or an
				// owned list without the paid SKU, ends with no message.
				if (response == 0) {
					ArrayList<String> ownedSkus = ownedItems
							.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					if (ownedSkus.contains("belbetix.relaxlamp.paid")) {
						// already paid
						unlockApp();
						Toast.makeText(this, getString(R.string.inapp_success),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}

		return true;
	}

	protected void unlockApp() {
		// The license is written before the relaunch, so the restarted activities read PAID and
		// hide the ads and the buy items.
		AppLicensing.setLicenseType(getApplicationContext(), LicenseType.PAID);
		Log.i(BinauralMenuActivity.class.getSimpleName(), "App unlocked!");

		// restart the application
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above the launch activity when it is
		// already in the task, so the app restarts from its entry screen.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Called after purchase attempt
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			// Only the purchase data is parsed, and only when resultCode is RESULT_OK; any other
			// result shows the error toast.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (resultCode == RESULT_OK) {
				try {
					// Missing or malformed purchase JSON lands in the catch and is only logged,
					// and a different productId is ignored with no message.
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					if (sku.equals("belbetix.relaxlamp.paid")) {
						Toast.makeText(this, getString(R.string.inapp_success),
								Toast.LENGTH_SHORT).show();
						unlockApp();
					}
				} catch (JSONException e) {
					Log.e(BinauralMenuActivity.class.getSimpleName(),
							"Purchase failed, request code:  " + e.getMessage(),
							e);
				}
			} else {
				Toast.makeText(this, getString(R.string.inapp_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
