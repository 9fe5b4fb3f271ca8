/*
 * Negative button listener of the removal prompt that checks commonBankPref again and sets
 * PrefsActivity's flag back to false.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

final class PrefsCancelClickListener implements DialogInterface.OnClickListener {

	final PrefsChangeListener owner;

	PrefsCancelClickListener(PrefsChangeListener owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This runs after the preference change was already accepted, so the checkbox is restored
		// here directly.
		owner.activity.commonBankPref.setChecked(true);
		owner.activity.flag = false;
	}
}
