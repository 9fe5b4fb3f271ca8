/*
 * Copies the app's database file eatLog.db and its default shared-preferences XML to and from a
 * folder on external storage, off the UI thread. The caller executes it with one string command,
 * "backupDatabase" or "restroeDatabase". onPreExecute shows a spinner dialog, doInBackground
 * passes the command to runOperation, and onPostExecute closes the dialog and maps the result code
 * to a message. Result 3 means success, 6 means a copy failed, and null means nothing was reported
 * (missing backup files or an unknown command).
 */
package com.tallavo.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.tallavo.common.AppUtils;
import com.tallavo.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DatabaseBackupTask extends AsyncTask {
	private Context context;
	private ProgressDialog progressDialog;
	private String title = "";
	private String message = "进行中...";
	private String packageName = "";
	private String prefsFileName = "";
	
	public DatabaseBackupTask(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds all source and target paths up front, then picks the copy direction from
	 * operation[0]; only the first argument is read.
	 */
	private Integer runOperation(String... operation) {
		Integer result = null;
		
		File dataDb = context.getDatabasePath("eatLog.db");
		File backupDir = new File(Environment.getExternalStorageDirectory(), Constants.BACKUP_PATH);
		// The mkdirs result is not checked, so a directory that could not be made surfaces later
		// as a copy exception and result 6.
		if (! backupDir.exists()) {
			backupDir.mkdirs();
		}
		File backupDb = new File(backupDir, dataDb.getName());
		
        try {
	        // Looked up only for the package name; if the lookup fails, packageName keeps its
	        // previous value and the preferences file name is built from it anyway.
	        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        this.packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
        } 
        // The name follows Android's file for default SharedPreferences: the package name plus
        // "_preferences.xml".
        prefsFileName = this.packageName + "_preferences.xml";
		String prefsPath = context.getApplicationInfo().dataDir + "/shared_prefs/" + prefsFileName;
		File backupPrefs = new File(backupDir, prefsFileName);
		File dataPrefs = new File(prefsPath);
		
		String cmd = operation[0];
		if (cmd.equals("backupDatabase")) {
			try {
				// The database is copied before the preferences, so if the preferences copy
				// throws, the database copy is already written and the result is still 6.
				backupDb.createNewFile();
				copyFile(dataDb, backupDb);
				
				copyFile(dataPrefs, backupPrefs);
				
				result = 3;
			} catch (Exception e) {
				e.printStackTrace();
				
				result = 6;
			}
		} else if (cmd.equals("restroeDatabase")) {
			File checkDbFile = new File(Environment.getExternalStorageDirectory(), "autosoft/eatLog.db");
			File checkPrefsFile = new File(backupDir, prefsFileName);
			// Restore runs only when both backup files exist; otherwise result stays null and
			// onPostExecute adds nothing to the message shown here.
			if (checkDbFile.exists() && checkPrefsFile.exists()) {
				try {
					copyFile(backupDb, dataDb);
					
					copyFile(backupPrefs, dataPrefs);
					
					result = 3;
				} catch (Exception e) {
					e.printStackTrace();
					
					result = 6;
				}
			} else {
				AppUtils.showMessage(context, "系统找不到备份文件，需要备份以后才可以还原!");
			}
		}
		
		return result;
	}
	
	@SuppressWarnings("resource")
	private static void copyFile(File sourceFile, File targetFile)
	throws IOException {
		// transferTo copies from offset 0 for the full source size, and FileOutputStream truncates
		// any existing target first.
		FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
		FileChannel outChannel = null;
		
		try {
			outChannel = new FileOutputStream(targetFile).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so the catch in runOperation turns the failure into result 6.
			throw e;
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return this.runOperation((String) params[0]);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Integer res = (Integer) result;
		
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		
		// A null result comes from a restore with missing files or an unrecognised command.
		if (res == null) {
			return;
		}
		
		if (res.intValue() == 3) {
			AppUtils.showMessage(context, "操作成功!");
		} else if (res.intValue() == 6) {
			AppUtils.showMessage(context, "操作失败!");
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIcon(android.R.drawable.ic_dialog_map);
		progressDialog.setIndeterminate(false);
		// Cancelable, so the user can dismiss the dialog while the copy itself continues.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
}
