/*
 * Collects a name, an email, a suggestion and an opt-in checkbox, and posts them as a URL-encoded
 * form on a background thread. A click on submit hides the keyboard and checks the fields with
 * validateData. It then either starts a new GoogleSubmit task or shows a validation dialog. The
 * task shows a progress dialog and posts the form, and it returns the HTTP status, or 0 on any
 * exception. Afterwards it shows a success or error dialog built by getDialog. Every dialog, the
 * keyboard service and the preference lookup go through the shared context field.
 */
package com.belbetix.android.relaxlamp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.free.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SuggestFragment extends SherlockFragment {

	/**
	 * Set by the one-argument constructor and overwritten in onAttach, so after attach it is
	 * always the host activity.
	 */
	private Context context;

	public SuggestFragment(Context context) {
		this.context = context;
	}

	/** For the system, which makes the fragment anew after a rotation; onAttach sets the context. */
	public SuggestFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Refreshing the context here keeps it valid for a fragment rebuilt through the
		// no-argument constructor.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.suggest, container, false);

		final EditText name = (EditText) v.findViewById(R.id.suggest_name);
		final EditText email = (EditText) v.findViewById(R.id.suggest_email);
		final EditText suggestion = (EditText) v
				.findViewById(R.id.suggest_suggestion);
		final CheckBox update = (CheckBox) v
				.findViewById(R.id.suggest_checkbox_update);
		Button submit = (Button) v.findViewById(R.id.suggest_btn_send);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The suggestion field's window token identifies the window whose keyboard is
				// closed.
				imm.hideSoftInputFromWindow(suggestion.getWindowToken(), 0);

				String nameString = name.getEditableText().toString();
				String emailString = email.getEditableText().toString();
				String suggestionString = suggestion.getEditableText()
						.toString();
				Boolean updateBool = update.isChecked();
				// Only the name and the suggestion decide validity. For example, name "Ann" with
				// an empty suggestion fails, while a blank email passes.
				if (validateData(nameString, emailString, suggestionString,
						updateBool)) {
					// A fresh task is built per click because an AsyncTask instance can be
					// executed only once.
					new GoogleSubmit(nameString, emailString, suggestionString,
							updateBool).execute();
				} else {
					getDialog(
							context.getString(R.string.google_post_submit_validation_error_title),
							context.getString(R.string.google_post_submit_validation_error_message)).show();
				}
			}
		});

		return v;
	}

	/**
	 * Returns true only when the name and the suggestion are both non-null and non-empty; the
	 * email and the checkbox are accepted as they are.
	 */
	private boolean validateData(String nameString, String emailString,
			String suggestionString, Boolean updateBool) {
		if (nameString == null || suggestionString == null) {
			return false;
		}

		if (nameString.length() <= 0 || suggestionString.length() <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * The OK listener is empty, so a click just closes the dialog. The dialog is returned unshown,
	 * and callers call show().
	 */
	private Dialog getDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
				.setTitle(title)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		return builder.create();
	}

	private class GoogleSubmit extends AsyncTask<Void, Void, Integer> {
		/**
		 * Records the exception thrown on the background thread, so that onPostExecute on the UI
		 * thread can choose the error dialog.
		 */
		private Exception e = null;
		private ProgressDialog submitProgress;
		private String name, email, suggestion;
		private boolean checkbox;

		public GoogleSubmit(String name, String email, String suggestion,
				boolean checkbox) {
			this.name = name;
			this.email = email;
			this.suggestion = suggestion;
			this.checkbox = checkbox;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is indeterminate. Because it is cancelable, the user can close
			// it with Back, but the request keeps running.
			submitProgress = ProgressDialog.show(context,
					context.getString(R.string.google_post_submit_title),
					context.getString(R.string.google_post_submit_message), true);
			submitProgress.setCancelable(true);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 0 when an exception occurs, so a failed request can never look like status
			// 200.
			int result = 0;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The form URL comes from the "suggest_form_url" preference, and the literal is
				// used only when that key is absent.
				HttpPost httpPost = new HttpPost(context.getSharedPreferences(StaticDataProvider.APP_PREFERENCE,
						Context.MODE_PRIVATE).getString("suggest_form_url",
						"https://spreadsheets.google.com/a/vendor-domain.example/spreadsheet/formResponse?hl=en_US&formkey=FORM_KEY_PLACEHOLDER"));

				// Create parameters
				List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
				formParams.add(new BasicNameValuePair("entry.0.single", name));
				formParams.add(new BasicNameValuePair("entry.1.single", email));
				formParams.add(new BasicNameValuePair("entry.2.single", suggestion));
				// When the box is unchecked, the fourth field is left out entirely rather than
				// sent empty.
				if (checkbox) {
					formParams.add(new BasicNameValuePair("entry.3.group",
							"Keep user updated"));
				}
				Log.d(GoogleSubmit.class.getSimpleName(),
						"Prepared submission params " + formParams.toString());

				// Url Encode POST parameters and set it to HTTP post request.
				httpPost.setEntity(new UrlEncodedFormEntity(formParams));
				Log.d(GoogleSubmit.class.getSimpleName(),
						"POST entity created");

				// Execute POST request to the given Google Spread sheet Url.
				HttpResponse response = httpClient.execute(httpPost);

				// Keeps the raw HTTP status code for onPostExecute to judge.
				result = response.getStatusLine().getStatusCode();
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.d(GoogleSubmit.class.getSimpleName(),
						"Exception submitting form", e);
				this.e = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			submitProgress.dismiss();
			// Success needs both no exception and a status of exactly 200. For example, a 302 or a
			// 500 shows the error dialog.
			if (e == null && result == 200) {
				// On success this screen leaves via the back stack before the dialog is shown,
				// unless the user has left it already.
				if (isAdded())
					getFragmentManager().popBackStackImmediate();
				
				getDialog(context.getString(R.string.google_post_submit_success_title),
						context.getString(R.string.google_post_submit_success_message))
						.show();
			} else {
				getDialog(context.getString(R.string.google_post_submit_error_title),
						context.getString(R.string.google_post_submit_error_message))
						.show();
			}
		}
	}
}
