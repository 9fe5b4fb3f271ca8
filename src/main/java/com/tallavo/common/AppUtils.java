/*
 * Static helpers for app settings, the installed version, an HTTP version check, wheel sizing and
 * user messages. Every setting reader goes through the default shared preferences and supplies its
 * own default for a missing key, so a fresh install reads public-fund mode as off and the other
 * switches as on. getVersionInfo blocks on network I/O for up to two five-second timeouts and
 * turns any failure into null. Callers must therefore run it off the main thread and handle null.
 */
package com.tallavo.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 系统设置、提示与升级信息
 */
public final class AppUtils {

	/** 所有设置都在默认的 <包名>_preferences.xml 中 */
	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getSetting(Context context, String key) {
		// A missing key reads as the empty string rather than null.
		return getPreferences(context).getString(key, "");
	}

	public static void putSetting(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns. Its boolean
		// result is ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** 公共小金库模式 */
	public static boolean isPublicFundMode(Context context) {
		return getPreferences(context).getBoolean("create_common_bank", false);
	}

	/** 首页显示资金情况 */
	public static boolean hasMoneyValue(Context context) {
		return getPreferences(context).getBoolean("has_money_value", true);
	}

	/** 新增人员时可填缴费金额 */
	public static boolean isFirstMoneyEnabled(Context context) {
		return getPreferences(context).getBoolean("first_money_enabled", true);
	}

	/** 启动时检查更新 */
	public static boolean canCheckUpdate(Context context) {
		return getPreferences(context).getBoolean("check_update", true);
	}

	/** 允许误差金额，未设置为0 */
	public static double getErrorTolerance(Context context) {
		String odds = getPreferences(context).getString("odds_money", "");
		// An unset or empty value means no tolerance. For example, "0.5" gives 0.5.
		return "".equals(odds) ? 0 : Double.parseDouble(odds);
	}

	/** 金额文字转数字：空或不是数字(如单独的".")时为0 */
	public static double parseMoney(String text) {
		// For example, "12.5" gives 12.5, while "" and "." both throw NumberFormatException and so
		// give 0.
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getVersionCode(Context context) {
		try {
			// Asks the package manager for this app's own package, so 0 is returned only if that
			// lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 从升级服务器取版本信息(curversion, msg, downurl)，取不到时返回 null */
	public static JSONObject getVersionInfo() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Constants.UPDATE_URL).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Copies the response in 1 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			// Decodes only after every byte has been gathered, so a multi-byte UTF-8 character
			// split across two reads is still decoded correctly.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** 滚轮宽度(像素)：140dp */
	public static int getWheelWidth(int densityDpi) {
		// Multiplies before dividing so the integer result keeps precision. For example, 320 dpi
		// gives 140*320/160 = 280 px, and 240 dpi gives 210 px.
		return 140 * densityDpi / 160;
	}

	/** 滚轮字体大小(像素)：20dp */
	public static int getWheelTextSize(int densityDpi) {
		// At 320 dpi this gives 20*320/160 = 40 px. WheelView doubles it to get its row height.
		return 20 * densityDpi / 160;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 带确定按钮的提示框 */
	public static void showMessage(Context context, String text) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", null).show();
	}
}
