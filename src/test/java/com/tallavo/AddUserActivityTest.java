/*
 * Robolectric tests for adding a member. They follow the add flow from the main screen's button
 * through saving to the result that the main screen toasts, then check that the edit screen's
 * button also reaches the add screen. The remaining cases cover the validation toasts, the switch
 * that hides the opening amount, and a lone "." counting as zero. Results are checked through
 * UserService against the test database.
 */
package com.tallavo;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.tallavo.activity.AddUserActivity;
import com.tallavo.activity.EditUserActivity;
import com.tallavo.activity.MainActivity;
import com.tallavo.activity.R;
import com.tallavo.common.AppUtils;
import com.tallavo.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {
	/**
	 * The Robolectric application. It is the context for both UserService and the preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The screen that the started intent's action opens, as the manifest declares it. */
	private String screenFor(Intent started) {
		// Resolves through the manifest because the screens start each other by action rather than
		// by class.
		ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
		return info.activityInfo.name;
	}

	@Test
	public void addFromMainSavesTheMemberAndMainToastsAndRefreshes() {
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, "添加人员");
		// Captures the intent instead of running it, so the test launches the add screen itself.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AddUserActivity.class.getName(), screenFor(started));

		// Copies the intent so the original can still be matched when the result is delivered.
		AddUserActivity add = launch(AddUserActivity.class, new Intent(started));
		type(add, R.id.userName, "甲");
		type(add, R.id.firstMoney, "12.5");
		click(add, "保存");
		assertTrue(add.isFinishing());
		// Saving writes to the database immediately, before main sees any result.
		assertEquals(12.5, UserService.getUserMoney(app, "甲"), 0);

		// Delivers the add screen's result back to main, which is what triggers the toast and the
		// refresh.
		shadowOf(main).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		idle();
		assertEquals("恭喜！新用户[甲]创建成功！！", ShadowToast.getTextOfLatestToast());
		// One member is counted, and that member is a default participant.
		assertEquals("总共1人.\n当前默认参与人员1人.", ((TextView) main.findViewById(R.id.userInfo)).getText().toString());
	}

	@Test
	public void theEditScreensButtonOpensTheAddScreenToo() {
		EditUserActivity edit = launch(EditUserActivity.class, new Intent());
		click(edit, "添加人员");
		assertEquals(AddUserActivity.class.getName(), screenFor(shadowOf(edit).getNextStartedActivity()));
	}

	@Test
	public void refusesEmptyReservedAndExistingNames() {
		// Adds a member first so that the third attempt hits the duplicate-name check.
		addUsers("甲");
		AddUserActivity add = launch(AddUserActivity.class, new Intent());
		// Saving with an empty name is tried first.
		click(add, "保存");
		assertEquals("不要偷懒，命个名吧！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.userName, "公共小金库");
		click(add, "保存");
		assertEquals("[公共小金库]为系统保留名字，请换个名字！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.userName, "甲");
		click(add, "保存");
		assertEquals("已经存在一个用户[甲]换个名字吧！", ShadowToast.getTextOfLatestToast());
		// Each refused attempt keeps the screen open and adds nothing beyond the first member.
		assertFalse(add.isFinishing());
		assertEquals(1, UserService.getUserList(app).size());
	}

	@Test
	public void withoutTheOpeningAmountSwitchTheFieldIsHiddenAndTheMemberStartsAtZero() {
		// The switch is read when the screen is launched, so it is set before launching.
		AppUtils.getPreferences(app).edit().putBoolean("first_money_enabled", false).commit();
		AddUserActivity add = launch(AddUserActivity.class, new Intent());
		assertEquals(View.GONE, add.findViewById(R.id.firstMoney).getVisibility());
		type(add, R.id.userName, "乙");
		// Text typed into the hidden field is ignored, and the new member starts at 0.
		type(add, R.id.firstMoney, "9");
		click(add, "保存");
		assertEquals(0, UserService.getUserMoney(app, "乙"), 0);
	}

	@Test
	public void aLoneDotAsTheOpeningAmountCountsAsZero() {
		AddUserActivity add = launch(AddUserActivity.class, new Intent());
		type(add, R.id.userName, "乙");
		// Per AppUtils.parseMoney, "." is not a number and counts as 0, but the save still goes
		// through.
		type(add, R.id.firstMoney, ".");
		click(add, "保存");
		assertTrue(add.isFinishing());
		assertEquals(0, UserService.getUserMoney(app, "乙"), 0);
	}
}
