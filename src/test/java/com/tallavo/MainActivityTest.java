/*
 * Robolectric tests that start MainActivity and AboutActivity through the Screens helpers and
 * check the main screen's summary lines, the launcher shortcut broadcast, exit, share, clearing
 * data and the about screen. Each test seeds its data first, through UserService calls or
 * committed preferences, and only then launches a screen, so the screen reads that data when it is
 * created. Assertions then read TextViews, the latest dialog, or the intents the shadow activity
 * recorded as started.
 */
package com.tallavo;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tallavo.activity.AboutActivity;
import com.tallavo.activity.DealNoteActivity;
import com.tallavo.activity.EditUserActivity;
import com.tallavo.activity.MainActivity;
import com.tallavo.activity.PrefsActivity;
import com.tallavo.activity.R;
import com.tallavo.common.AppUtils;
import com.tallavo.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The Robolectric Application is used both to seed data through UserService and to read the
	 * broadcasts the app sent.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Counts every install-shortcut broadcast sent so far in the test, so an unchanged count after
	 * a second launch shows that no new broadcast went out.
	 */
	private long shortcutBroadcasts() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void startShowsSummaryAndAddsShortcutOnce() {
		// 甲 opens with 10 and 乙 with 0, and then 甲 pays 4 for 乙 alone; 乙 ends at -4 and is the
		// single debtor the oweInfo line reports, while the pool line shows 10.
		UserService.addUser(app, "甲", "男", 10);
		UserService.addUser(app, "乙", "男", 0);
		UserService.splitCost(app, 4, new java.util.ArrayList<>(java.util.List.of("乙")), "", "甲");
		MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("总共2人.\n当前默认参与人员2人.", text(main, R.id.userInfo));
		assertEquals("小金库总余额：10.0元.", text(main, R.id.moneyInfo));
		assertEquals("共有1个人欠费啦!", text(main, R.id.oweInfo));
		// The first launch records the shortcut in the "shortcut" setting, and the second launch
		// below leaves the broadcast count at 1, so the shortcut is added only once.
		assertEquals("EXIST", AppUtils.getSetting(app, "shortcut"));
		assertEquals(1, shortcutBroadcasts());
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(1, shortcutBroadcasts());
	}

	@Test
	public void withoutTheMoneySwitchThePoolRowsAreHidden() {
		// commit() writes synchronously, so the switch is already off when onCreate reads the
		// preferences.
		AppUtils.getPreferences(app).edit().putBoolean("has_money_value", false).commit();
		MainActivity main = launch(MainActivity.class, new Intent());
		assertEquals(View.GONE, main.findViewById(R.id.moneyInfo).getVisibility());
		// The row is both hidden and emptied, not just made invisible.
		assertEquals("", text(main, R.id.moneyInfo));
	}

	@Test
	public void exitConfirmedOnMainFinishesTheListeningScreens() {
		addUsers("甲");
		MainActivity main = launch(MainActivity.class, new Intent());
		// These two screens are started after main, yet confirming exit on main finishes all
		// three.
		DealNoteActivity deal = launch(DealNoteActivity.class, new Intent());
		EditUserActivity edit = launch(EditUserActivity.class, new Intent());
		main.onBackPressed();
		assertEquals("请确认退出系统？", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertTrue(deal.isFinishing());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void shareSendsTheShareTextWithTheSuffix() {
		// The share text comes from this preference, and the sent text is expected to have
		// "--**记账" appended to it.
		AppUtils.getPreferences(app).edit().putString("share_preference", "一起记账").commit();
		MainActivity main = launch(MainActivity.class, new Intent());
		menu(main, R.id.menu_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, so the text is read
		// from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("一起记账--**记账", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void clearDataIsRefusedUntilAllowedThenClearsTheChosenType() {
		// A non-zero opening amount writes two log entries, which is why 2 is the count expected
		// after the refused clear.
		UserService.addUser(app, "甲", "男", 5);
		MainActivity main = launch(MainActivity.class, new Intent());
		menu(main, R.id.menu_deleteDate);
		// With allow_clear unset, the first entry only shows the refusal dialog, and the log count
		// below proves nothing was deleted.
		choose(0);
		assertTrue(dialogMessage().startsWith("系统设置不允许清空数据"));
		assertEquals(2, UserService.getLogList(app, null, null).size());

		AppUtils.getPreferences(app).edit().putBoolean("allow_clear", true).commit();
		menu(main, R.id.menu_deleteDate);
		// Entry 1, once allowed, asks for confirmation; the positive button removes all users and
		// logs and then starts MainActivity again.
		choose(1);
		assertEquals("确定删除所有人员及日志记录？", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, UserService.getUserList(app).size());
		assertEquals(0, UserService.getLogList(app, null, null).size());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsLinksAndItsMenuOpensSettings() {
		AboutActivity about = launch(AboutActivity.class, new Intent());
		// getUrls() returns the URL spans in the text, so a non-empty array means the email and
		// url rows carry links.
		assertTrue(((TextView) about.findViewById(R.id.email)).getUrls().length > 0);
		assertTrue(((TextView) about.findViewById(R.id.url)).getUrls().length > 0);
		menu(about, R.id.menu_sysset);
		assertEquals(PrefsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
