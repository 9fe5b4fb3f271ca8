package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class MainExitClickListener implements DialogInterface.OnClickListener{

	final MainActivity activity;
	MainExitClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Broadcasts the com.tallavo.exit action to its receivers, then finishes this activity.
		Intent intent = new Intent();
		intent.setAction("com.tallavo.exit");
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
