/*
 * Robolectric tests of the suggestion form: each test launches the app, opens the form through the
 * combinations menu, fills it and taps Send, then polls for the dialog that ends the send and
 * compares its title and message. Posted fields are checked through the submissions that
 * AppRun.form records, in the order they arrived.
 */
package com.belbetix.android.relaxlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

	/**
	 * Kept so a test can recreate the activity; after recreate, controller.get() returns the new
	 * instance, not the one held in activity.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	/**
	 * The form is reached by clicking the list item at position 10 after opening the combinations
	 * menu; each click is followed by idling so the next screen's views exist before findViewById.
	 */
	private void openForm() throws Exception {
		controller = AppRun.launch();
		activity = controller.get();
		activity.findViewById(R.id.menu_btn_combinations).performClick();
		AppRun.idle();
		((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 10, 10);
		AppRun.idle();
	}

	/** Fills the form, taps Send and waits for the dialog that ends it; returns its title. */
	private String send(String name, String email, String suggestion, boolean update) throws Exception {
		((EditText) activity.findViewById(R.id.suggest_name)).setText(name);
		((EditText) activity.findViewById(R.id.suggest_email)).setText(email);
		((EditText) activity.findViewById(R.id.suggest_suggestion)).setText(suggestion);
		((CheckBox) activity.findViewById(R.id.suggest_checkbox_update)).setChecked(update);
		activity.findViewById(R.id.suggest_btn_send).performClick();
		return result();
	}

	private String result() throws Exception {
		AlertDialog dialog = null;
		// Polls up to 500 times at 10 ms, about five seconds plus idle time, until the latest
		// dialog is showing and is not a ProgressDialog, so a progress dialog shown while sending
		// is never taken as the result.
		for (int i = 0; i < 500 && (dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog); i++) {
			Thread.sleep(10);
			AppRun.idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		// Builds "title: message", e.g. "Thank you: Your suggestion has been sent.".
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	@Test
	public void sentFormReachesTheFormThenThanksAndLeaves() throws Exception {
		openForm();
		assertEquals("Thank you: Your suggestion has been sent.", send("Ann", "ann@example.com", "Rain", true));
		// Keys appear in the order the fields were posted; entry.3.group is present because update
		// was ticked.
		assertEquals("{entry.0.single=Ann, entry.1.single=ann@example.com, entry.2.single=Rain, "
				+ "entry.3.group=Keep user updated}", AppRun.form.getSubmissions().get(0).toString());
		assertTrue(AppRun.texts(activity.findViewById(R.id.main_fragment)).contains("Flute storm"));
	}

	@Test
	public void leavingWhileItIsSentStillThanksAndStaysWhereTheUserWent() throws Exception {
		openForm();
		((EditText) activity.findViewById(R.id.suggest_name)).setText("Ann");
		((EditText) activity.findViewById(R.id.suggest_suggestion)).setText("Rain");
		activity.findViewById(R.id.suggest_btn_send).performClick();
		// Cancels the latest dialog right after Send, then presses Back, so the send finishes
		// after the user has left the form.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		activity.onBackPressed();
		assertEquals("Thank you: Your suggestion has been sent.", result());
		assertTrue(AppRun.texts(activity.findViewById(R.id.main_fragment)).contains("Flute storm"));
	}

	@Test
	public void aRotationKeepsTheAppRunning() throws Exception {
		openForm();
		controller.recreate();
		AppRun.idle();
		// The activity starts anew on its menu, as each start does.
		assertTrue(AppRun.texts(controller.get().findViewById(R.id.main_fragment)).contains("Combinations"));
	}

	@Test
	public void nameAndSuggestionAreNeededAndTheUpdateEntryGoesOnlyWhenTicked() throws Exception {
		openForm();
		String missing = "Missing data: Please enter your name and your suggestion.";
		// A missing name or suggestion yields the missing-data dialog, and nothing is posted: the
		// single submission checked below comes from the third send.
		assertEquals(missing, send("", "a@example.com", "Rain", true));
		assertEquals(missing, send("Ann", "a@example.com", "", true));
		assertEquals("Thank you: Your suggestion has been sent.", send("Ann", "", "Rain", false));
		// The unticked box leaves out entry.3.group, while the empty email is still posted as an
		// empty value.
		assertEquals("[{entry.0.single=Ann, entry.1.single=, entry.2.single=Rain}]", AppRun.form.getSubmissions().toString());
	}

	@Test
	public void nothingListeningShowsTheErrorAndKeepsTheForm() throws Exception {
		openForm();
		// Binding port 0 picks a free port; closing it at once leaves that port with no listener,
		// so the form URL stored below refuses connections.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		activity.getSharedPreferences(StaticDataProvider.APP_PREFERENCE, 0).edit()
				.putString("suggest_form_url", "http://127.0.0.1:" + closed.getLocalPort() + "/formResponse").commit();
		assertEquals("Error: Your suggestion could not be sent. Please try again later.", send("Ann", "", "Rain", true));
		// The Send button still being shown means the app stayed on the form after the error.
		assertTrue(activity.findViewById(R.id.suggest_btn_send).isShown());
	}
}
