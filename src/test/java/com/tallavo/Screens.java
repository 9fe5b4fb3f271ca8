/*
 * Static helpers the tests import to drive screens as a user would: launch an activity, type,
 * click by visible text, open menu items and answer dialogs. Every action ends with idle(), so
 * work posted to the main looper, such as showing a dialog or a result posted back from a
 * background task, has already run when the test asserts. dialog(), dialogMessage(), choose() and
 * press() all act on the most recently created dialog, so they need to be called right after the
 * step that opened it.
 */
package com.tallavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavo.service.UserService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the screens as a user does: launch, type, click, read dialogs. */
public final class Screens {

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup() moves the activity through create, start and resume before it is returned.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (background tasks post back to it). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Tries at most 200 times with 25 ms sleeps, about 5 s, and then returns without failing,
		// which leaves it to the caller's next assertion to report a condition that never held.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view that shows this text. */
	public static void click(Activity activity, String text) {
		// Only this activity's own view tree is searched, so views inside a dialog window are not
		// found here.
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
		idle();
	}

	/**
	 * Depth-first search in child order that needs the full text to match exactly and returns the
	 * first match; buttons count too, because Button extends TextView.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void menu(Activity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		idle();
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Returns null when the latest dialog is not an AlertDialog or has been dismissed, which lets
	 * waitUntil poll for a prompt to appear.
	 */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing()
				? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
	}

	/** Picks an entry of the latest single-choice dialog. */
	public static void choose(int index) {
		// Acts on the latest AlertDialog, so the list dialog has to be the most recently shown
		// one.
		shadowOf(dialog()).clickOnItem(index);
		idle();
	}

	public static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	public static void addUsers(String... names) {
		for (String name : names) {
			// With an opening amount of 0, each user gets a single log entry and the pool is not
			// funded.
			UserService.addUser(RuntimeEnvironment.getApplication(), name, "男", 0);
		}
	}
}
