/*
 * Runs the app's main screen: it hosts the menu and later fragments in the main_fragment
 * container, binds the in-app billing service used by the buy and owned-purchase menu actions, and
 * manages screen brightness, ads and music volume. The billing connection callbacks set mService,
 * which the buy and sync actions and onDestroy read. Brightness is captured in onCreate before
 * onStart may raise it to 255, and onPause puts the captured value back. A confirmed purchase,
 * from either the buy result or the sync action, goes through unlockApp, which records the paid
 * license and relaunches the app.
 */
package com.belbetix.android.relaxlamp.lite;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.android.vending.billing.IInAppBillingService;
import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.domain.SystemScreenSettings;
import com.belbetix.android.relaxlamp.ui.AboutDialog;
import com.belbetix.android.relaxlamp.ui.Appirater;
import com.belbetix.android.relaxlamp.ui.ColorFragment;
import com.belbetix.android.relaxlamp.ui.MenuFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity implements ShareActionProvider.OnShareTargetSelectedListener {

	/**
	 * Brightness to restore in onPause; stays at 255 when reading the system value fails in
	 * onCreate.
	 */
	private int mPreviousLightSetting = 255;

	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected.
	 */
	IInAppBillingService mService;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		// sets the window to always on and fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits the bind to com.android.vending instead of any app that
		// answers this action.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);


		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		try {
			// Getting previous screen brightness level
			mPreviousLightSetting = SystemScreenSettings.getBrightnessValue(this);
			Log.d(MainActivity.class.getSimpleName(), "Previous light setting was: " + mPreviousLightSetting);
		} catch (Settings.SettingNotFoundException e) {
			Log.e(MainActivity.class.getSimpleName(), "Display brightness value not found", e);
		}

		FragmentManager mainFragmentManager = getSupportFragmentManager();

		FragmentTransaction mainTransaction = mainFragmentManager.beginTransaction();

		// show the MenuFragment in the main container
		mainTransaction.replace(R.id.main_fragment, new MenuFragment(), "menu");
		mainTransaction.commit();

		AdView adView = (AdView)this.findViewById(R.id.adView);

		//Where test devices are available
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("353163057559717").build();

		//Loading the ad
		adView.loadAd(adRequest);

		// The ad request is made for every edition; for the paid license the ad container and view
		// are hidden afterward.
		if (AppLicensing.getLicensing(this) == LicenseType.PAID) {
			((RelativeLayout)findViewById(R.id.adViewContainer)).setVisibility(View.GONE);
			if (adView != null) {
				adView.setEnabled(false);
				adView.setVisibility(View.GONE);
				Log.d(MainActivity.class.getSimpleName(), "Removed AdView for PAID edition");
			} else {
				Log.w(MainActivity.class.getSimpleName(), "AdView not found");
			}
		}

		//Showing rate this app message
		Appirater.appLaunched(this);

		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if (!audioManager.isMusicActive()) {
			Log.d(MainActivity.class.getSimpleName(), "Setting music volume to half amplitude");
			// Integer division gives half the maximum rounded down, e.g. a maximum of 15 sets 7;
			// skipped when music is already playing, so the user's volume is left alone.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2, AudioManager.FLAG_VIBRATE);
		} else {
			Log.w(MainActivity.class.getSimpleName(), "Music already playing, not setting volume");
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.actionbar_menu, menu);

		MenuItem shareItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);

		ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();

		// The share intent is built once, when the menu is created.
		actionProvider.setShareIntent(createShareIntent());

		actionProvider.setOnShareTargetSelectedListener(this);

		// Buy and sync items appear only for the free license; the null checks let a menu layout
		// without those items pass.
		if (AppLicensing.getLicensing(this) == LicenseType.PAID) {
			MenuItem buy = menu.findItem(R.id.main_btn_buy);
			if (buy != null) {
				buy.setVisible(false);
			}
			MenuItem sync = menu.findItem(R.id.main_btn_sync_buy);
			if (sync != null) {
				sync.setVisible(false);
			}
		} else {
			MenuItem buy = menu.findItem(R.id.main_btn_buy);
			if (buy != null) {
				buy.setVisible(true);
			}
			MenuItem sync = menu.findItem(R.id.main_btn_sync_buy);
			if (sync != null) {
				sync.setVisible(true);
			}
		}

		return true;
	}


	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		startActivity(intent);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item, handled or not, ends with true being returned.
		switch (item.getItemId()) {

		case android.R.id.home: {

			onBackPressed();

			break;
		}

		case R.id.main_btn_info: {

			AboutDialog aboutDialog = new AboutDialog();
			aboutDialog.setContext(this);
			aboutDialog.show(getSupportFragmentManager(), "free_dialog");

			break;

		}

		case R.id.main_btn_buy: {

			try {

				// Asks billing API version 3 for a purchase intent for the paid product as an
				// in-app item, with an empty developer payload.
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),"belbetix.relaxlamp.paid", "inapp", "");

				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");


				// Request code 1001 is the one onActivityResult checks to handle the purchase
				// result.
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

				break;

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}

			// only reached when starting the purchase failed
			Toast.makeText(this, getString(R.string.inapp_error), Toast.LENGTH_SHORT).show();

			break;

		}

		case R.id.main_btn_sync_buy: {

			Bundle ownedItems;
			try {
				// Lists the products this account already owns; a null continuation token starts
				// from the first page.
				ownedItems = mService.getPurchases(3, getPackageName(),
						"inapp", null);

				ownedItems.getString("productId");

				int response = ownedItems.getInt("RESPONSE_CODE");

				boolean buyState = false;

				// Response code 0 is the billing API's success value; any other code leaves the
				// app locked without a message.
				if (response == 0) {
					ArrayList<String> ownedSkus =
							ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");


					// The app unlocks if any owned product id equals the paid product id;
					// duplicates only set the same flag again.
					for (String sku : ownedSkus) {
						if (sku.equals("belbetix.relaxlamp.paid")) {
							buyState = true;
						}
					}
					if (buyState == true ) {
						unlockApp();
						Toast.makeText(this, getString(R.string.inapp_success), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			break;

		}

		}

		return true;
	}


	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.relax_lamp_promo_title));
		// The package name is appended directly after the description text, with nothing added
		// between them.
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.relax_lamp_promo_description) + getApplicationContext().getPackageName());
		return shareIntent;
	}

	@Override
	protected void onStart(){
		super.onStart();

		Log.i(MainActivity.class.getSimpleName(),"onStart");

		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Brightness is only forced to 255 when the device reports at least one sensor of any
		// type.
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		if ( ! sensors.isEmpty())
		{
			SystemScreenSettings.setBrightnessSetting(this, 255);
		}

		try {
			Log.d(MainActivity.class.getSimpleName(), "New brightness: " + SystemScreenSettings.getBrightnessValue(this));
		} catch (Settings.SettingNotFoundException e) {
			Log.e(MainActivity.class.getSimpleName(), "Display brightness value not found", e);
		}
	}

	@Override
	protected void onRestart(){
		super.onRestart();
		Log.i(MainActivity.class.getSimpleName(),"onRestart");
	}

	@Override
	protected void onResume(){
		super.onResume();
		Log.i(MainActivity.class.getSimpleName(),"onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(MainActivity.class.getSimpleName(), "onPause");

		// Restores the brightness captured in onCreate whenever the activity leaves the
		// foreground.
		SystemScreenSettings.setBrightnessSetting(this, mPreviousLightSetting);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(MainActivity.class.getSimpleName(), "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while a service is connected; mService is null before connection and after
		// disconnection.
		if (mService != null) {
			unbindService(mServiceConn);
			Log.i(MainActivity.class.getSimpleName(), "Destroyed billing service");
		}
		Log.i(MainActivity.class.getSimpleName(), "onDestroy");
	}

	@Override
	public void onBackPressed() {
		Log.i(MainActivity.class.getSimpleName(), "onBackPressed");

		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment);

		// When a ColorFragment fills the container, one back-stack entry is popped here before
		// super.onBackPressed handles Back as usual.
		if (f instanceof ColorFragment) {
			Log.i(MainActivity.class.getSimpleName(), "Found color fragment");
			getSupportFragmentManager().popBackStack();
		}

		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		// Brightness goes back to 255 for the screen shown after Back, under the same sensor check
		// as onStart.
		if ( ! sensors.isEmpty())
		{
			SystemScreenSettings.setBrightnessSetting(this, 255);
		}

		super.onBackPressed();
	}

	protected void unlockApp() {
		AppLicensing.setLicenseType(getApplicationContext(), LicenseType.PAID);
		Log.i(MainActivity.class.getSimpleName(), "App unlocked!");

		// Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity
		// is already in the task the ones above it are closed; the license is stored first, so the
		// relaunched screen reads PAID.
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage( getBaseContext().getPackageName() );
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results for the purchase started with code 1001 are handled; others are ignored.
		if (requestCode == 1001) { 
			data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == Activity.RESULT_OK) {
				try {
					// The purchase data is JSON whose productId must match the paid product before
					// the app unlocks; a parse failure is only logged.
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");

					if (sku.equals("belbetix.relaxlamp.paid")) { 
						Toast.makeText(this, getString(R.string.inapp_success), Toast.LENGTH_SHORT).show();
						unlockApp();
					}
				}
				catch (JSONException e) {
					Log.e(MainActivity.class.getSimpleName(), "Purchase failed, request code:  " + e.getMessage(), e);
				}
			} else {
				// Any result other than RESULT_OK, including the user cancelling, shows the error
				// toast.
				Toast.makeText(this, getString(R.string.inapp_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
