/*
 * Dialog button listener for AboutActivity that clears users at a fixed position through
 * UserService, then opens MainActivity from the activity's context.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.service.UserService;

final class AboutDeleteClickListener implements DialogInterface.OnClickListener{

	final AboutActivity activity; 
	private final int position;
	
	AboutDeleteClickListener(AboutActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The position is captured when the dialog is built and the which argument is ignored, so
		// any button given this listener performs the clear.
		UserService.clearUsers(activity.context, this.position);
		Intent intent = new Intent(activity.context, MainActivity.class);
		activity.context.startActivity(intent);
	}
}
