/*
 * Dialog button listener for EditUserActivity that starts a DatabaseBackupTask with the
 * "restroeDatabase" argument, then opens MainActivity.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.service.DatabaseBackupTask;

/**
 * 弹出窗口按钮事件监听
 */
final class EditUserRestoreClickListener implements DialogInterface.OnClickListener{

	final EditUserActivity activity;
	EditUserRestoreClickListener(EditUserActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// MainActivity is started right after execute returns, with no check of the task's
		// outcome.
		new DatabaseBackupTask(this.activity.context).execute("restroeDatabase");
		Intent intent = new Intent(activity.context, MainActivity.class);
		activity.context.startActivity(intent);
	}
}
