/*
 * Dialog button listener for MainActivity that clears users at a fixed position, then starts
 * MainActivity again from the activity's context.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.service.UserService;

final class MainDeleteClickListener implements DialogInterface.OnClickListener{
	final MainActivity activity; 
	private final int position;
	
	MainDeleteClickListener(MainActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The position comes from the constructor and the which argument is ignored, so any button
		// given this listener performs the clear.
		UserService.clearUsers(activity.context, this.position);
		Intent intent = new Intent(activity.context, MainActivity.class);
		activity.context.startActivity(intent);
	}
}
