/*
 * Finishes the EditUserActivity it was built with on every broadcast it receives. The intent is
 * never checked, so which broadcasts arrive depends only on how the receiver is registered.
 */
package com.tallavo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到退出广播 com.tallavo.exit 时关闭界面
 */
final class EditUserExitReceiver extends BroadcastReceiver {

	final EditUserActivity activity;

	EditUserExitReceiver(EditUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only finishes the screen. Unregistering is left to the code that registered it.
		activity.finish();
	}
}
