package info.renlavan.scafom_rux;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts MainTabActivity as Robolectric hosts it and goes through the app by taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
	/**
	 * The tests register this component and expect mail intents to be aimed at it.
	 */
	static final ComponentName GMAIL = new ComponentName("com.google.android.gm",
			"com.google.android.gm.ComposeActivityGmail");

	ActivityController<MainTabActivity> controller;
	MainTabActivity activity;

	@Before
	public void startApp() {
		// setup takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Recreates the activity, as a rotation does. */
	void recreate() {
		// recreate yields a new activity instance. The field is reassigned so later lookups do not
		// reach the destroyed one.
		activity = controller.recreate().get();
		idle();
	}

	void idle() {
		// The main looper runs posted tasks only when idled, so every interaction ends with this
		// call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Taps one of the five tab buttons. */
	void tab(int index) {
		((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
		idle();
	}

	/** Lets the main looper run until the condition holds, for work done off the main thread. */
	void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries 50 ms apart allow about 10 s before the wait fails.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A press and release, for the views that listen to touches. */
	void touch(int id) {
		View view = activity.findViewById(id);
		// A down and an up at (1,1) inside the view reach listeners that act on touches rather
		// than clicks.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	void type(int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		field.requestFocus();
		// Robolectric's activity reports as its focus only the view set through its shadow.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** Fills the contact or quote form. */
	void fillContactForm(String email) {
		type(R.id.contact_name_value, "Erika Muster");
		type(R.id.contact_adresse_value, "Hauptstraße 1");
		type(R.id.contact_land_value, "Deutschland");
		type(R.id.contact_plz_ort_value, "12345 Musterstadt");
		type(R.id.contact_telefon_value, "0123 4567");
		type(R.id.contact_fax_value, "0123 4568");
		type(R.id.contact_nachricht_value, "Bitte um Rückruf");
		type(R.id.contact_email_value, email);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String string(int id) {
		return activity.getString(id);
	}

	String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Installs a Gmail app that takes ACTION_SEND. */
	static void installGmail() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		// addActivityIfNotPresent keeps a second install in one test from adding the activity
		// twice.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(GMAIL);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(GMAIL, filter);
	}

	/** Takes the device off the network. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what InternetConnection.isonline reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	Intent nextStarted() {
		// This takes the next started intent off the queue, and returns null if none was started.
		return shadowOf(activity).getNextStartedActivity();
	}
}
