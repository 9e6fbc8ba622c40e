/*
 * A cancelable dialog that shows the free-version title and a block of HTML text whose links can
 * be tapped.
 */
package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belbetix.android.relaxlamp.free.R;

public class FreeDialog extends SherlockDialogFragment {
	/**
	 * String resource rendered through Html.fromHtml as the dialog's body text.
	 */
	private int freeInfoResourceText = R.string.about_free_market;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.free_dialog, container);
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setTitle(getActivity().getString(R.string.about_free_title));
		TextView tv = (TextView) v.findViewById(R.id.free_info_text2);
		tv.setText(Html.fromHtml(getActivity().getString(
				freeInfoResourceText)));
		// Without LinkMovementMethod the HTML links would render but not respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		return v;
	}
}
