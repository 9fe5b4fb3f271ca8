/*
 * Checks that backup and restore work from every screen that offers them. For each screen, the
 * test backs up a member and a settings marker, changes both, restores, and confirms that the
 * database and the preferences file are back to their backed-up state. A second case checks that
 * restoring with no backup is refused with a toast. The success dialog appears only after some
 * delay, so every step waits for it.
 */
package com.tallavo;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.tallavo.activity.AboutActivity;
import com.tallavo.activity.AddUserActivity;
import com.tallavo.activity.DealNoteActivity;
import com.tallavo.activity.EditUserActivity;
import com.tallavo.activity.MainActivity;
import com.tallavo.activity.R;
import com.tallavo.common.AppUtils;
import com.tallavo.service.UserService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls until the success message shows, then asserts it so that a timeout fails with a clear
	 * comparison.
	 */
	private void awaitSuccess() throws InterruptedException {
		waitUntil(() -> "操作成功!".equals(dialogMessage()));
		assertEquals("操作成功!", dialogMessage());
	}

	@Test
	public void everyScreenWithTheMenuBacksUpAndRestoresDatabaseAndSettings() throws Exception {
		Class<?>[] screens = { MainActivity.class, AboutActivity.class, AddUserActivity.class,
				DealNoteActivity.class, EditUserActivity.class };
		// Item ids are matched by index to the screens. The last three screens are addressed by
		// the id 5, as written.
		int[] items = { R.id.menu_backup, R.id.menu_backup, 5, 5, 5 };
		// The same directory name as Constants.BACKUP_PATH, under external storage.
		File backupDir = new File(Environment.getExternalStorageDirectory(), "autosoft");
		for (int i = 0; i < screens.length; i++) {
			// The member name and marker change with every round, so a stale backup from an
			// earlier round would fail the checks.
			addUsers("甲" + i);
			AppUtils.putSetting(app, "mark", "备份" + i);
			Activity screen = launch(screens[i].asSubclass(Activity.class), new Intent());
			menu(screen, items[i]);
			// Index 0 in the choice list means backup.
			choose(0);
			awaitSuccess();
			// Besides the database, the preferences file is copied into the backup directory.
			assertTrue(new File(backupDir, "com.tallavo.activity_preferences.xml").length() > 0);

			// Changes made after the backup, which the restore must undo.
			addUsers("乙" + i);
			AppUtils.putSetting(app, "mark", "后来");
			menu(screen, items[i]);
			choose(1);
			// The confirmation states when the backup was made. It is checked only by its prefix,
			// so the exact time does not matter.
			assertTrue(dialogMessage().startsWith("确定还原数据到20"));
			press(DialogInterface.BUTTON_POSITIVE);
			awaitSuccess();
			assertTrue(UserService.userExists(app, "甲" + i));
			assertFalse(UserService.userExists(app, "乙" + i));
			File settings = new File(app.getApplicationInfo().dataDir, "shared_prefs/com.tallavo.activity_preferences.xml");
			// Reads the preferences file from disk, which proves the restore rewrote the file and
			// not just an in-memory copy.
			assertTrue(new String(Files.readAllBytes(settings.toPath()), "UTF-8").contains("备份" + i));
		}
	}

	@Test
	public void restoreIsRefusedWithoutABackup() {
		// A fresh test environment has no backup file.
		MainActivity main = launch(MainActivity.class, new Intent());
		menu(main, R.id.menu_backup);
		choose(1);
		assertEquals("系统找不到备份文件，需要备份以后才可以还原!", ShadowToast.getTextOfLatestToast());
	}
}
