/*
 * Turns DownloadRunnable's result into the final notification on the thread that created this
 * handler. what 0 shows a failure text; what 1 points the notification at the downloaded APK so
 * that a tap opens the package installer. Any other value just stops the service. Every branch
 * ends in stopSelf, so the service lives only until one download reports.
 */
package com.tallavo.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.tallavo.common.Constants;
import com.tallavo.common.FileUtils;

final class UpdateServiceHandler extends Handler {
    final UpdateService service;


	UpdateServiceHandler(UpdateService service) {
		this.service = service;
	}

	/*
		接收到消息后的处理
	*/
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			 //下载失败	
			case 0:
				// Reuses notificationId, so this replaces the progress notification instead of
				// adding a second one.
				service.notification.setLatestEventInfo(service, Constants.NOTIFICATION_TITLE, "下载失败", null);
				service.notificationManager.notify(service.notificationId, service.notification);
				service.stopSelf();
				break;
			 //下载成功	
			case 1:
				//点击安装PendingIntent		
				Uri uri = Uri.fromFile(FileUtils.apkFile);
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(uri, "application/vnd.android.package-archive");
				// Replaces the launch intent set in onStartCommand; a tap now opens
				// FileUtils.apkFile with the APK MIME type.
				service.pendingIntent = PendingIntent.getActivity(service, 0, it, 0);
				
				service.notification.tickerText = "下载成功，点击安装!";
				
				//				 开启响铃
				service.notification.defaults = Notification.DEFAULT_SOUND;
				//				 开启震动提醒
				service.notification.defaults |= Notification.DEFAULT_VIBRATE;
				//				 使手机灯光闪烁
				service.notification.defaults |= Notification.DEFAULT_LIGHTS;
				//点击后不再出现状态栏通知
				service.notification.flags = Notification.FLAG_AUTO_CANCEL;
				service.notification.setLatestEventInfo(service, Constants.NOTIFICATION_TITLE, "下载成功，点击安装", service.pendingIntent);			
				service.notificationManager.notify(service.notificationId, service.notification);
				// The service stops here, but the notification stays until the user taps it.
				service.stopSelf();
				break;
			 //结束服务	
			default:
				service.stopSelf();
				break;
		}
	}
}
