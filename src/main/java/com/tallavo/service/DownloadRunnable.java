/*
 * Background worker for UpdateService: reads the download address from the version info, downloads
 * the APK to FileUtils.apkFile and reports the outcome to the service's handler. It sets
 * message.what to 1 on success or 0 on failure. It writes the static UpdateService.downloadUrl
 * before reading it back.
 */
package com.tallavo.service;

import android.os.Message;
import android.util.Log;

import com.tallavo.common.AppUtils;
import com.tallavo.common.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadRunnable implements Runnable {
    private final Message message;
    final UpdateService service;

    DownloadRunnable(UpdateService service, Message message) {
    	this.service = service;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			// Without version info (the server can't be reached) there is no download address.
			JSONObject versionInfo = AppUtils.getVersionInfo();
			// A missing "downurl" key throws JSONException, which is handled below the same way as
			// an unreachable server.
			service.downloadUrl = versionInfo == null ? "" : versionInfo.getString("downurl");
		} catch (JSONException e) {
			service.downloadUrl = "";
			Log.e("updateservice", "downurl取值错误", e);
		}
		
		if(service.downloadUrl == null || "".equals(service.downloadUrl)){
            message.what = 0;
            service.handler.sendMessage(message);
		}else{
			try {
				//安装文件下载方法
				long downloadSize = service.downloadFile(service.downloadUrl, FileUtils.apkFile.toString());
				// An empty download leaves what at 0: 下载失败.
				if (downloadSize > 0) {
					message.what = 1;
				}
				// Sent through the handler so the final notification is built on the handler's
				// thread, not this worker thread.
				service.handler.sendMessage(message);
			} catch (Exception ex) {
                ex.printStackTrace();
                message.what = 0;
                service.handler.sendMessage(message);
			}
		}
	}
}
