/*
 * Runs MainActivity's message actions on the thread that created it, chosen by arg1: 1 and 2
 * refresh the summary, 3 marks the update check done and shows the upgrade prompt with the "msg"
 * string from the message data, and 4 toasts that string; other values are ignored.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.tallavo.common.AppUtils;

final class MainHandler extends Handler
{
  final MainActivity activity;

  MainHandler(MainActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg) {
    switch (msg.arg1) {
    case 1:
      this.activity.refreshSummary();
      break;
    case 2:
    	this.activity.refreshSummary();
      break;
    case 3:
      MainActivity.updateChecked = true;
      new AlertDialog.Builder(this.activity.context)
      .setTitle("软件升级")
      .setMessage("发现新版本，建议立即更新使用！\n" + msg.getData().getString("msg"))
      .setPositiveButton("更新", new UpdateConfirmListener(this))
      .setNegativeButton("取消", new DismissListener(this))
      .show();
      break;
    case 4:
      AppUtils.showToast(this.activity.context, msg.getData().getString("msg"));
      break;
    default:
    	break;
    }
  }
}
