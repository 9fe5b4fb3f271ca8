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

  /**
   * Runs on a background thread and touches the UI only through the handler. It is skipped when
   * update checks are off or a prompt was already shown in this process.
   */
  public final void run() {
    try {
      if ((AppUtils.canCheckUpdate(this.activity.context)) && (!MainActivity.updateChecked)) {
        this.activity.versionInfo = AppUtils.getVersionInfo();
        // No version info means the check ends silently.
        if (this.activity.versionInfo == null)
          return;
        try
        {
          int i = this.activity.versionInfo.getInt("curversion");
          int j = AppUtils.getVersionCode(this.activity.context);
          // Only a strictly newer curversion than the installed version code prompts; an equal
          // version does nothing.
          if (i > j) {
            Message localMessage = new Message();
            localMessage.arg1 = 3;
            Bundle localBundle = new Bundle();
            String str = this.activity.versionInfo.getString("msg");
            localBundle.putString("msg", str);
            localMessage.setData(localBundle);
            this.activity.handler.sendMessage(localMessage);
          }
        }
        catch (JSONException localJSONException)
        {
        // Malformed JSON is logged and other failures are printed. Either way the user sees
        // nothing.
        Log.e("MainActivity", "checkUpdate()解析json错误", localJSONException);
      }
    }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
