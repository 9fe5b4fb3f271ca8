/*
 * Robolectric test of PrefsActivity that presses preference rows the way a user would, then checks
 * the confirmation asked before pool mode is turned off, that a checkbox tap is stored, and what
 * back does. tap() locates a preference's row in the list adapter and clicks it, so each
 * preference's own click handling runs.
 */
package com.tallavo;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.text.InputType;
import android.widget.ListView;

import com.tallavo.activity.MainActivity;
import com.tallavo.activity.PrefsActivity;
import com.tallavo.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

	/** Taps the row of that preference, as a user does. */
	@SuppressWarnings("deprecation")
	private static void tap(PrefsActivity prefs, String key) {
		// A row is matched by object identity with the Preference from findPreference; if a key
		// has no row, nothing is clicked and the method returns without complaint.
		ListView list = prefs.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (prefs.findPreference(key) == list.getAdapter().getItem(i)) {
				list.performItemClick(null, i, i);
			}
		}
		idle();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void turningPoolModeOffAsksAndBackOpensAFreshMainScreen() {
		// Pool mode starts on, so the tap below tries to turn it off, which is the change that
		// asks for confirmation.
		AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("create_common_bank", true).commit();
		PrefsActivity prefs = launch(PrefsActivity.class, new Intent());
		assertEquals(InputType.TYPE_CLASS_NUMBER,
				((android.preference.EditTextPreference) prefs.findPreference("odds_money")).getEditText().getInputType());
		tap(prefs, "create_common_bank");
		assertTrue(dialogMessage().startsWith("移除公共小金库前"));
		// Declining keeps the checkbox checked.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(((CheckBoxPreference) prefs.findPreference("create_common_bank")).isChecked());

		tap(prefs, "allow_clear");
		// The getBoolean default is false, so true here can only come from the tap storing the new
		// value.
		assertTrue(AppUtils.getPreferences(prefs).getBoolean("allow_clear", false));

		// Back both finishes the settings screen and starts a new MainActivity.
		prefs.onBackPressed();
		assertTrue(prefs.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
	}
}
