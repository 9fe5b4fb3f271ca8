/*
 * Dialog button listener that only dismisses its dialog; MainHandler uses it for the cancel button
 * of the upgrade prompt.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
  final MainHandler messageHandler;

  DismissListener(MainHandler messageHandler)
  {
    this.messageHandler = messageHandler;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
