/*
 * Dialog listener for AddUserActivity that closes the dialog, then hands the pressed button's
 * which value to clearData, which decides what follows.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

/**
 * 弹出窗口按钮事件监听
 */
final class AddUserDialogClickListener implements DialogInterface.OnClickListener{
	final AddUserActivity activity;

	AddUserDialogClickListener(AddUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.clearData(which);
	}
}
