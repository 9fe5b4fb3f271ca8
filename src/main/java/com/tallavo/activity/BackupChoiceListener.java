/*
 * Handles a choice in the backup menu: item 0 starts a background database backup, and any other
 * item offers a restore from the backup file after a second confirmation.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.tallavo.common.AppUtils;
import com.tallavo.common.FileUtils;
import com.tallavo.service.DatabaseBackupTask;

import java.io.File;

//备份
final class BackupChoiceListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  BackupChoiceListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (which == 0) {
      new DatabaseBackupTask(this.activity).execute(new String[] { "backupDatabase" });
      return;
    }
    // Restore reads only this fixed file under external storage, and the confirmation shows its
    // last modified time.
    File file = new File(Environment.getExternalStorageDirectory(), "autosoft/eatLog.db");
    if (file.exists()) {
      new AlertDialog.Builder(this.activity.context)
      .setTitle("请再次确认")
      .setMessage("确定还原数据到" + FileUtils.getLastModifiedTime(file) + "？")
      .setPositiveButton("是", new MainRestoreClickListener(this.activity))
      .setNegativeButton("否", null)
      .show();
      return;
    }
    // Without a backup file no dialog is shown, only this toast.
    AppUtils.showToast(this.activity.context, "系统找不到备份文件，需要备份以后才可以还原!");
  }
}
