/*
 * On accepting the upgrade prompt, starts UpdateService from the handler's activity.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.service.UpdateService;

//软件升级
final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
  final MainHandler messageHandler;

  UpdateConfirmListener(MainHandler messageHandler)
  {
    this.messageHandler = messageHandler;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
	// The intent is kept on the activity so its onDestroy can stop the same service.
	this.messageHandler.activity.serviceIntent = new Intent(this.messageHandler.activity, UpdateService.class);
	this.messageHandler.activity.startService(this.messageHandler.activity.serviceIntent);
 }
}
