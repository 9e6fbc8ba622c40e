/*
 * Shows an about dialog that can be cancelled by tapping outside it. Its title joins the app name
 * with the package's version name and version code, and two text views in its layout respond to
 * taps on links. The package lookup uses the context given through setContext or onAttach.
 */
package com.belbetix.android.relaxlamp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belbetix.android.relaxlamp.free.R;

public class AboutDialog extends SherlockDialogFragment {
	/**
	 * Set through setContext, and by onAttach when the system makes the dialog anew, since
	 * onCreateView reads it.
	 */
	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about, container);
		setCancelable(true);
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
		
		try {
			// Both version fields come from the same package lookup, made twice; a version name of
			// 1.2 with version code 7 gives the title "Relax Lamp 1.2_7".
			getDialog().setTitle(
					"Relax Lamp "
							+ context
									.getPackageManager()
									.getPackageInfo(context.getPackageName(), 0).versionName
							+ "_"
							+ context
									.getPackageManager()
									.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(AboutDialog.class.getSimpleName(),
					"Failed to get version name from Manifest", e);
			// If the package is not found, the title falls back to the bare app name.
			getDialog().setTitle("Relax Lamp");
		}

		TextView support = (TextView) view.findViewById(R.id.about_support);
		// LinkMovementMethod makes the links in this text act on taps; without it the text shows
		// but tapping does nothing.
		support.setMovementMethod(LinkMovementMethod.getInstance());

		TextView webGos = (TextView) view.findViewById(R.id.about_gos);
		webGos.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}
	
	public void setContext(Context _context){
		this.context = _context;
	}

}
