/*
 * Tests for the edit-member screen. Tapping a row in the expense list opens the edit screen with
 * the serialized User, and saving applies the top-up, the spend and the participation switch.
 * Deleting needs a zero balance unless the delete_owe_user setting is on. The log button opens
 * that member's log, and a lone "." as the spend counts as zero. Results are read back through
 * UserService.
 */
package com.tallavo;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.tallavo.activity.DealNoteActivity;
import com.tallavo.activity.EditUserActivity;
import com.tallavo.activity.LogActivity;
import com.tallavo.activity.R;
import com.tallavo.common.AppUtils;
import com.tallavo.model.LogEntry;
import com.tallavo.model.User;
import com.tallavo.service.UserService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditUserActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private EditUserActivity edit(String name) {
		// Opens the screen by action, as the app does, and carries the User read from the database
		// as the "user" extra.
		return launch(EditUserActivity.class,
				new Intent("com.tallavo.activity.editUser").putExtra("user", UserService.getUser(app, name)));
	}

	@Test
	public void aTapOnAMemberRowOpensItsEditScreenWhichSavesTopUpSpendAndParticipation() {
		// Top-up and spend are exercised with public-fund mode on, as set here before launch.
		AppUtils.getPreferences(app).edit().putBoolean("create_common_bank", true).commit();
		UserService.addUser(app, "甲", "男", 10);
		DealNoteActivity deal = launch(DealNoteActivity.class, new Intent());
		ListView list = (ListView) deal.findViewById(android.R.id.list);
		// Position 0 is 甲, the only member.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(deal).getNextStartedActivity();
		assertEquals(EditUserActivity.class.getName(),
				app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		assertEquals("甲", ((User) started.getSerializableExtra("user")).getName());

		EditUserActivity edit = launch(EditUserActivity.class, started);
		type(edit, R.id.saving, "20");
		type(edit, R.id.consume, "5");
		click(edit, "默认不参与");
		click(edit, "保存");
		assertEquals("恭喜！修改用户[甲]成功！", shadowOf(edit).getResultIntent().getStringExtra("MSG"));
		User saved = UserService.getUser(app, "甲");
		// Starts at 10, plus 20 topped up, minus 5 spent, giving 25.
		assertEquals(25, saved.getMoney(), 0);
		assertEquals("0", saved.getState());
		ArrayList<LogEntry> log = UserService.getLogList(app, "target=? order by id desc", new String[] { "甲" });
		// The newest log entry records the net change of 20 - 5 = 15 as a top-up.
		assertEquals("充值[15.00]元.", log.get(0).getRemark());
	}

	@Test
	public void deleteIsAllowedAtZeroBalanceOrWithTheSettingOn() {
		UserService.addUser(app, "甲", "男", 0);
		// 甲 has a zero balance and can be deleted. 乙 has a balance of 3.
		UserService.addUser(app, "乙", "男", 3);
		click(edit("甲"), "删除");
		assertEquals("确定删除所有用户[甲]？", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(UserService.userExists(app, "甲"));

		EditUserActivity owing = edit("乙");
		click(owing, "删除");
		// A non-zero balance changes the dialog to a warning instead of the plain delete
		// confirmation.
		assertTrue(dialogMessage().startsWith("用户[乙]余额不为0."));
		// With this setting on, the same screen can delete a member who still has a balance.
		AppUtils.getPreferences(app).edit().putBoolean("delete_owe_user", true).commit();
		click(owing, "删除");
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(UserService.userExists(app, "乙"));
		assertEquals("恭喜！删除用户[乙]成功！", shadowOf(owing).getResultIntent().getStringExtra("MSG"));
		// A successful delete sets the result message and closes the screen.
		assertTrue(owing.isFinishing());
	}

	@Test
	public void theLogButtonOpensThatMembersLog() {
		addUsers("甲");
		EditUserActivity edit = edit("甲");
		click(edit, "查看日志");
		Intent log = shadowOf(edit).getNextStartedActivity();
		assertEquals(LogActivity.class.getName(), log.getComponent().getClassName());
		assertEquals("甲", log.getStringExtra("user"));
	}

	@Test
	public void aLoneDotAsTheSpendCountsAsZero() {
		AppUtils.getPreferences(app).edit().putBoolean("create_common_bank", true).commit();
		UserService.addUser(app, "甲", "男", 10);
		EditUserActivity edit = edit("甲");
		type(edit, R.id.consume, ".");
		type(edit, R.id.saving, "4");
		click(edit, "保存");
		// The lone "." spend counts as 0, so only the top-up of 4 applies: 10 + 4 = 14.
		assertEquals(14, UserService.getUser(app, "甲").getMoney(), 0);
	}
}
