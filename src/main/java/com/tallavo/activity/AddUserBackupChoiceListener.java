/*
 * Handles a tap in the backup or restore list dialog shown by AddUserActivity. It closes the
 * dialog and hands the tapped index, along with its activity, to AddUserActivity.backupOrRestore.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

/**
 * 弹出窗口按钮事件监听
 */
final class AddUserBackupChoiceListener implements DialogInterface.OnClickListener{
	/**
	 * The screen passed to backupOrRestore. It is set once in the constructor.
	 */
	final AddUserActivity activity;

	AddUserBackupChoiceListener(AddUserActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismiss first, then let backupOrRestore decide from the unchanged clicked index.
		dialog.dismiss();
		AddUserActivity.backupOrRestore(activity, which);
	}
}
