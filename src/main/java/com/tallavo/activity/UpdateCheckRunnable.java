/*
 * Background update check: when allowed and not yet done, it fetches version info into
 * MainActivity and, if that version is newer than the installed one, sends the handler an arg1 = 3
 * message carrying the version's "msg" text.
 */
package com.tallavo.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.tallavo.common.AppUtils;

import org.json.JSONException;

final class UpdateCheckRunnable implements Runnable
{
  final MainActivity activity;

  UpdateCheckRunnable(MainActivity activity)
  {
    this.activity = activity;
  }

  public final void run() {
    try {
      if ((AppUtils.canCheckUpdate(this.activity.context)) && (!MainActivity.updateChecked)) {
        this.activity.versionInfo = AppUtils.getVersionInfo();
        if (this.activity.versionInfo == null)
          return;
        try
        {
          int latestVersion = this.activity.versionInfo.getInt("curversion");
          int installedVersion = AppUtils.getVersionCode(this.activity.context);
          // Example: curversion 12 against installed 11 sends the prompt; equal or lower sends
          // nothing.
          if (latestVersion > installedVersion) {
            Message message = new Message();
            message.arg1 = 3;
            Bundle data = new Bundle();
            data.putString("msg", this.activity.versionInfo.getString("msg"));
            message.setData(data);
            this.activity.handler.sendMessage(message);
          }
        }
        catch (JSONException e)
        {
        Log.e("MainActivity", "checkUpdate()解析json错误", e);
      }
    }
    } catch (Exception e) {
      // Any failure, such as in the fetch, is caught here so it does not end the thread with an
      // uncaught exception.
      e.printStackTrace();
    }
  }
}
