/*
 * Click listener for a PrefsActivity preference that takes no action and always returns true,
 * marking the click as handled.
 */
package com.tallavo.activity;

import android.preference.Preference;

final class PrefsClickListener implements Preference.OnPreferenceClickListener {

	final PrefsActivity activity;

	PrefsClickListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		return true;
	}
}
