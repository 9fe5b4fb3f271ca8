/*
 * Android service that downloads an app update and shows progress in a custom status-bar
 * notification. onStartCommand builds the notification, then starts a DownloadRunnable thread that
 * calls downloadFile, which streams the HTTP body to a file and raises the notification percent as
 * it goes. The runnable reports success or failure through handler, an UpdateServiceHandler
 * created in onCreate. That handler rewrites the same notification by notificationId and stops the
 * service. The package-private fields are the state both helper classes read and write.
 */
package com.tallavo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.tallavo.activity.MainActivity;
import com.tallavo.activity.R;
import com.tallavo.common.Constants;
import com.tallavo.common.FileUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service{
	Notification notification;
	NotificationManager notificationManager;
	PendingIntent pendingIntent;
	Intent launchIntent;
	Handler handler;
	RemoteViews remoteViews;
	static String downloadUrl = "";
	private int state = 2;
	int notificationId = 118;
	
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	// Created in onCreate on the main thread, so it exists before onStartCommand starts the
    	// worker, and its messages run on that thread.
    	handler = new UpdateServiceHandler(this);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	FileUtils.createDir(Constants.DOWNLOAD_DIR);
    	
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "开始下载";
		remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
		remoteViews.setTextViewText(R.id.notificationTitle, "正在下载");
		remoteViews.setTextViewText(R.id.notificationPercent, "0%");
		remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = remoteViews;
		
		// 点击通知时返回Activity
		launchIntent = new Intent(this, MainActivity.class);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
		notification.contentIntent = pendingIntent;

        notificationManager.notify(notificationId, notification);
        
        Message msg = new Message();
    	
    	// Every start command rebuilds the notification and launches a new download thread.
    	new Thread(new DownloadRunnable(this, msg)).start();
    	
    	return super.onStartCommand(intent, flags, startId);
    }
    
    public final long downloadFile(String address, String fileName) throws Exception {
		long downStep = 0;// 提示step
		long totalSize = 0;// Http 返回的总长度
		long downloadCount = 0;// 已下载部分的大小
		
    	URL url = null;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		OutputStream os = null;
		
		try {
			url = new URL(address);
			
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(10000);
			
			totalSize = httpConnection.getContentLength();
			// Only a 404 response is rejected here before the body is read.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			
			// false overwrites any earlier file rather than appending to it.
			os = new FileOutputStream(fileName, false);
			byte buffer[] = new byte[1024];
			int readsize = 0;

			while ((readsize = is.read(buffer)) != -1) {
				os.write(buffer, 0, readsize);
				downloadCount += readsize;// 累加已下载大小
				// downStep is the percent last shown; it advances by only 5 per chunk once the
				// real percent is at least 5 past it. For example, with totalSize 10000 and
				// 1024-byte reads: the first read shows 5%; the second gives 2048*100/10000=20,
				// and 20-5=15>=5, so 10%; the third gives 25>=10, so 15%.
				if (downStep == 0 || (downloadCount * 100 / totalSize - 5) >= downStep) {
					downStep += 5;
					remoteViews.setTextViewText(R.id.notificationPercent, downStep+"%");
					remoteViews.setProgressBar(R.id.notificationProgress, 100, (int)downStep, false);
					notificationManager.notify(notificationId, notification);
				}
			}			
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}

		// The byte count is returned rather than a success flag; DownloadRunnable treats 0 as
		// failure.
		return downloadCount;
	}
}
