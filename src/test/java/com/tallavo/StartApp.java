/*
 * Launches the app's launcher activity under Robolectric and prints the text of every visible view
 * on its screen, walking the content view tree depth-first.
 */
package com.tallavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity and this
 * prints what its screen shows. Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Turns off CloseGuard's reports of resources that were never closed, so they do not mix
		// with the printed screen text.
		CloseGuard.setEnabled(false);
		// The launcher activity is found through the package manager's launch intent rather than a
		// fixed class, and that same intent is then used to start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tallavo.activity");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Gives background work half a second to post its results, and the idle() call that
		// follows then runs them before the screen is printed.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ") ==");
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// An invisible group is skipped together with all of its children, so hidden rows print
		// nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
