/*
 * Dialog listener for MainActivity that closes the dialog, then passes the pressed button's which
 * value to confirmDelete.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

/**
 * 弹出窗口按钮事件监听
 */
final class MainDialogClickListener implements DialogInterface.OnClickListener{

	final MainActivity activity;
	MainDialogClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.confirmDelete(which);
	}
}
