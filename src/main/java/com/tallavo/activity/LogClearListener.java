/*
 * On confirmation, clears the data kind chosen by typeIndex through UserService and then starts
 * MainActivity.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.service.UserService;

final class LogClearListener implements DialogInterface.OnClickListener {
	final LogActivity activity;
	/**
	 * The same index into Constants.DELETE_TYPES that confirmClear used for its message.
	 */
	private final int typeIndex;

	LogClearListener(LogActivity activity, int typeIndex) {
		this.activity = activity;
		this.typeIndex = typeIndex;
	}

	public final void onClick(DialogInterface dialog, int which) {
		UserService.clearUsers(activity.context, this.typeIndex);
		Intent intent = new Intent(activity.context, MainActivity.class);
		activity.context.startActivity(intent);
	}
}
