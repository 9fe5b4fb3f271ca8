/*
 * Dialog listener for LogActivity that closes the dialog, then passes the pressed button's which
 * value to confirmClear.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

/**
 * 弹出窗口按钮事件监听
 */
final class LogDialogClickListener implements DialogInterface.OnClickListener{

	final LogActivity activity;
	LogDialogClickListener(LogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.confirmClear(which);
	}
}
