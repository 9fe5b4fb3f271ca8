/*
 * Change listener for a boolean preference in PrefsActivity that asks for confirmation when the
 * value is being turned off.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.preference.Preference;

final class PrefsChangeListener implements Preference.OnPreferenceChangeListener {

	final PrefsActivity activity;

	PrefsChangeListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		activity.flag = true;
		if (!(Boolean) newValue) {
			// show() does not block, so the method returns the true flag at once and the change is
			// applied; only the negative button later reverts it.
			new AlertDialog.Builder(activity.context).setTitle("请再次确认")
					.setMessage("移除公共小金库前，请确保小金库总余额为0，否则会产生坏账，请确认？")
					.setPositiveButton("确定移除", null)
					.setNegativeButton("按错了...", new PrefsCancelClickListener(this))
					.show();
		}

		return activity.flag;
	}
}
