/*
 * Dialog listener for DealNoteActivity that closes the dialog, then passes the pressed button's
 * which value to clearData.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

/**
 * 弹出窗口按钮事件监听
 */
final class DealNoteDialogClickListener implements DialogInterface.OnClickListener{

	final DealNoteActivity activity;
	DealNoteDialogClickListener(DealNoteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.clearData(which);
	}
}
