/*
 * Holds the location of the downloaded upgrade package and two small file helpers: one creates
 * directories and the other formats a file's last-modified time.
 */
package com.tallavo.common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具
 */
public final class FileUtils {
	/** 升级安装包的下载位置 */
	public static final File apkFile = new File(Constants.DOWNLOAD_DIR, "tallavo.apk");

	public static void createDir(String dir) {
		// mkdirs also creates missing parents. Its false result, when nothing was created, is
		// ignored.
		new File(dir).mkdirs();
	}

	/** 文件的最后修改日期时间 */
	public static String getLastModifiedTime(File file) {
		// Uses the device's default time zone. A missing file has lastModified 0, so it formats as
		// the epoch.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
	}
}
