/*
 * Robolectric tests of UserService's bookkeeping, run against the app's database and preferences:
 * splitting costs, adding and editing users, the money and debt summaries, and clearing. Each test
 * changes data through UserService and then checks per-user balances, the text summaries, and log
 * entries read back newest-first by target, or the raw row count of syslog.
 */
package com.tallavo;

import static org.junit.Assert.*;

import android.app.Application;

import com.tallavo.common.AppUtils;
import com.tallavo.model.LogEntry;
import com.tallavo.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The name the pool goes by when it pays or when it is the target of a log entry.
	 */
	private static final String POOL = "--公共小金库--";

	private static ArrayList<String> names(String... names) {
		return new ArrayList<String>(List.of(names));
	}

	private List<LogEntry> log(String target) {
		// Sorting by id descending puts a target's newest entry at index 0.
		return UserService.getLogList(app, "target=? order by id desc", new String[] { target });
	}

	private int logCount() {
		return UserService.queryInt(app, "select count(id) from syslog", null);
	}

	@Test
	public void splitCostTruncatesSharesCreditsAMemberPayerAndChargesThePoolForAPoolPayer() {
		Screens.addUsers("甲", "乙", "丙");
		// 10 split three ways gives a share of 3.33, truncated rather than rounded; 甲 paid, so 甲
		// ends at 10 - 3.33 = 6.67 and 乙 at -3.33, and an empty string means success.
		assertEquals("", UserService.splitCost(app, 10, names("甲", "乙", "丙"), "午饭", "甲"));
		assertEquals(6.67, UserService.getUserMoney(app, "甲"), 1e-9);
		assertEquals(-3.33, UserService.getUserMoney(app, "乙"), 1e-9);
		assertEquals("消费[3.33]元.备注:午饭.", log("乙").get(0).getRemark());
		// The recharge entry for 甲 sits at index 1, so one newer entry for 甲 was written after it
		// in the same split.
		assertEquals("充值[10.0]元.备注:午饭.", log("甲").get(1).getRemark());

		UserService.splitCost(app, 10, names("乙", "丙", "甲"), "", POOL);
		// With the pool paying, each member is charged 3.33 again, so 甲 goes from 6.67 to 3.34.
		assertEquals(3.34, UserService.getUserMoney(app, "甲"), 1e-9);
		assertEquals("支付[10.0]元.", log(POOL).get(0).getRemark());
		// The log records the full 10.0 paid, and only the pool's line at the start of the summary
		// is checked.
		assertTrue(UserService.getMoneyInfo(app).startsWith("小金库总余额：-9.99元."));
	}

	@Test
	public void splitCostWritesNothingForAZeroAmountOrWithoutParticipants() {
		Screens.addUsers("甲");
		int before = logCount();
		// An amount of 0 returns success but writes no log entries and changes no balance.
		assertEquals("", UserService.splitCost(app, 0, names("甲"), "", "甲"));
		// An empty participant list is rejected with a message, before anything is written.
		assertEquals("没有用户,不能分摊金额！", UserService.splitCost(app, 5, names(), "", "甲"));
		assertEquals(before, logCount());
		assertEquals(0, UserService.getUserMoney(app, "甲"), 0);
	}

	@Test
	public void addUserLogsAndFundsThePoolOnlyForANonZeroOpeningAmount() {
		UserService.addUser(app, "甲", "男", 0);
		assertEquals(1, logCount());
		UserService.addUser(app, "乙", "男", 5);
		// An opening amount of 5 writes two entries, one of them a recharge entry for 乙 that shows
		// two decimals ("5.00"), unlike splitCost's "10.0".
		assertEquals(3, logCount());
		assertEquals("充值[5.00]元.", log("乙").get(0).getRemark());
		assertEquals(5, UserService.getUserMoney(app, "乙"), 0);
		// When the pool equals the users' total, the summary is the pool line alone.
		assertEquals("小金库总余额：5.0元.", UserService.getMoneyInfo(app));
	}

	@Test
	public void updateUserLogsAPlainEditAsSysAndASpendAsADealWithItsSign() {
		Screens.addUsers("甲");
		Map<String, Object> edit = new HashMap<String, Object>();
		edit.put("name", "甲");
		edit.put("money", 0.0);
		edit.put("state", "1");
		edit.put("balance", 0.0);
		assertTrue(UserService.updateUser(app, edit));
		// An edit with no money change is logged under target "admin", and nothing is logged for
		// the user.
		assertEquals("修改用户[甲].", log("admin").get(0).getRemark());
		assertTrue(log("甲").isEmpty());

		edit.put("money", -5.0);
		edit.put("balance", -5.0);
		assertTrue(UserService.updateUser(app, edit));
		// A money change is logged for the user with its sign kept, and it moves the pool by the
		// same -5, which makes 甲 the one debtor.
		assertEquals("消费[-5.00]元.", log("甲").get(0).getRemark());
		assertEquals("小金库总余额：-5.0元.", UserService.getMoneyInfo(app));
		assertEquals("共有1个人欠费啦!", UserService.getOweInfo(app));
		edit.put("name", "无此人");
		// An unknown name makes updateUser return false.
		assertFalse(UserService.updateUser(app, edit));
	}

	@Test
	public void moneyInfoReportsASurplusOrABadDebtBeyondTheToleranceOnly() {
		UserService.addUser(app, "甲", "男", 10);
		UserService.deleteUser(app, "甲");
		// Deleting 甲 leaves the pool at 10 and the users' total at 0, so a surplus of 10 is
		// reported.
		assertEquals("小金库总余额：10.0元.\n用户总余额：0.0元.\n多出10.0元.^^", UserService.getMoneyInfo(app));
		assertEquals("暂时无人欠费!", UserService.getOweInfo(app));
		AppUtils.getPreferences(app).edit().putString("odds_money", "10").commit();
		// With a tolerance of 10, a difference of exactly 10 is no longer reported.
		assertEquals("小金库总余额：10.0元.", UserService.getMoneyInfo(app));

		Screens.addUsers("乙");
		UserService.splitCost(app, 24, names("乙"), "", POOL);
		UserService.deleteUser(app, "乙");
		// The pool pays 24 for 乙, going from 10 to -14; once 乙 is deleted the users' total is 0,
		// and the gap of 14 is over the tolerance of 10, so it is reported as bad debt.
		assertEquals("小金库总余额：-14.0元.\n用户总余额：0.0元.\n坏帐14.0元.-_-!", UserService.getMoneyInfo(app));
	}

	@Test
	public void clearingTypeZeroKeepsMembersAtZeroAndOtherTypesRemoveThem() {
		UserService.addUser(app, "甲", "男", 8);
		// Both clear types return 2 here; type 0 deletes every log but keeps 甲 at a balance of 0
		// and resets the pool.
		assertEquals(2, UserService.clearUsers(app, 0));
		assertEquals(0, logCount());
		assertEquals(0, UserService.getUserMoney(app, "甲"), 0);
		assertTrue(UserService.userExists(app, "甲"));
		assertEquals("小金库总余额：0.0元.", UserService.getMoneyInfo(app));

		UserService.addUser(app, "乙", "男", 3);
		// Type 1 also removes the users themselves.
		assertEquals(2, UserService.clearUsers(app, 1));
		assertEquals(0, logCount());
		assertFalse(UserService.userExists(app, "甲"));
		assertEquals("小金库总余额：0.0元.", UserService.getMoneyInfo(app));
	}
}
