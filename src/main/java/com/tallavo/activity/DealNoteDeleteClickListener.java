/*
 * Dialog button listener for DealNoteActivity that clears users at a fixed position, then closes
 * the screen with result code 1 for its caller.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.service.UserService;

final class DealNoteDeleteClickListener implements DialogInterface.OnClickListener{

	final DealNoteActivity activity; 
	private final int position;
	
	DealNoteDeleteClickListener(DealNoteActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserService.clearUsers(activity.context, this.position);
		// The activity's own launching intent is sent back as the result data, with no extras
		// added, so the caller only sees code 1.
		Intent intent = activity.getIntent();
		activity.setResult(1, intent);
		activity.finish();
	}
}
