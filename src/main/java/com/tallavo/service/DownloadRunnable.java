package com.tallavo.service;

import android.os.Message;
import android.util.Log;

import com.tallavo.common.AppUtils;
import com.tallavo.common.FileUtils;

import org.json.JSONException;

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
			service.downloadUrl = AppUtils.getVersionInfo().getString("downurl");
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
				if (downloadSize > 0) {
					message.what = 1;
					service.handler.sendMessage(message);
				}
			} catch (Exception ex) {
                ex.printStackTrace();
                message.what = 0;
                service.handler.sendMessage(message);
			}
		}
	}
}
