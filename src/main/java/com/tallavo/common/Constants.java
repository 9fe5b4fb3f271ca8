/*
 * Shared constants. The option label arrays are listed in the same order as the index that the
 * dialog handlers receive. The backup directory name is also the parent of the update download
 * directory, which is built from external storage once, when the class initialises. The last two
 * values are the upgrade notification title and the version-info address read by
 * AppUtils.getVersionInfo.
 */
package com.tallavo.common;

import android.os.Environment;

/**
 * 系统常量
 */
public final class Constants {
	/** 备份/还原的选项：0 备份，其它还原 */
	public static final String[] BACKUP_TYPES = { "备份数据", "还原数据" };
	/** 清除数据的选项：0 清除日志(金额清零)，1 清除人员及日志 */
	public static final String[] DELETE_TYPES = { "日志记录", "人员及日志记录" };
	/** 外部存储上的备份目录 */
	public static final String BACKUP_PATH = "autosoft";
	/** 升级安装包的下载目录 */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/"
			+ BACKUP_PATH + "/download";
	/**
	 * The title for notifications about upgrades.
	 */
	public static final String NOTIFICATION_TITLE = "AA记账升级";
	/** 升级信息(curversion, msg, downurl)的地址：指向本机的升级服务器 */
	public static final String UPDATE_URL = "http://localhost:8765/version.json";
}
