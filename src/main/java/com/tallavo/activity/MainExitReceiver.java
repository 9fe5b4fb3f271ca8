/*
 * Finishes the MainActivity it was built with on every broadcast it receives. The intent's action
 * is not checked, so registration alone decides what triggers it.
 */
package com.tallavo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到退出广播 com.tallavo.exit 时关闭界面
 */
final class MainExitReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MainExitReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only finishes the screen. The receiver stays registered until its owner unregisters it.
		activity.finish();
	}
}
