/*
 * When run, sends an arg1 = 1 message to MainActivity's handler, which refreshes the summary
 * texts.
 */
package com.tallavo.activity;

import android.os.Message;

final class RefreshRunnable implements Runnable
{
  final MainActivity activity;

  RefreshRunnable(MainActivity activity)
  {
    this.activity = activity;
  }

  public final void run() {
    Message message = new Message();
    message.arg1 = 1;
    this.activity.handler.sendMessage(message);
  }
}
