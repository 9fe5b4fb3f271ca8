/*
 * Tests for recording an expense. Members are ticked in the list, the payer is picked by dragging
 * the wheel, and after confirmation the main screen opens and toasts. The xhdpi qualifier fixes
 * the wheel geometry, so a drag of one third of its height moves exactly one item. The balances
 * then show the payer credited with the total minus their own share, and every other ticked member
 * debited one share.
 */
package com.tallavo;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavo.activity.DealNoteActivity;
import com.tallavo.activity.MainActivity;
import com.tallavo.activity.R;
import com.tallavo.common.AppUtils;
import com.tallavo.service.UserService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DealNoteActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A vertical drag on the view, from its middle, by dy pixels. */
	static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Starts from the centre so that the whole drag stays inside the view.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Lets the posted redraws and callbacks run before the caller checks anything.
		idle();
	}

	/**
	 * Searches only the rows that are currently laid out, which is enough for the short lists used
	 * here.
	 */
	static View row(DealNoteActivity deal, String name) {
		ListView list = (ListView) deal.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvUserName)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + name);
	}

	/**
	 * Adds three members and then marks 丙 as not a default participant by saving state "0" with
	 * zero money and balance.
	 */
	private void addMembers() {
		addUsers("甲", "乙", "丙");
		Map<String, Object> notDefault = new HashMap<String, Object>();
		notDefault.put("name", "丙");
		notDefault.put("money", 0.0);
		notDefault.put("state", "0");
		notDefault.put("balance", 0.0);
		UserService.updateUser(app, notDefault);
	}

	@Test
	public void recordsAnExpenseSplitAmongTheTickedMembersPaidByTheWheelsMember() {
		addMembers();
		DealNoteActivity deal = launch(DealNoteActivity.class, new Intent());
		assertTrue(((CheckBox) row(deal, "甲").findViewById(R.id.ckUser)).isChecked());
		// Each checkbox starts from its member's state, so 丙 starts unticked.
		assertFalse(((CheckBox) row(deal, "丙").findViewById(R.id.ckUser)).isChecked());
		// Ticking 丙 gives three participants.
		row(deal, "丙").findViewById(R.id.ckUser).performClick();
		View wheel = deal.findViewById(R.id.payUser);
		// An upward drag of one row moves the wheel to the next member, which makes 乙 the payer.
		drag(wheel, -wheel.getHeight() / 3f);
		type(deal, R.id.etDealMoney, "10");
		type(deal, R.id.etDealRemark, "午饭");
		deal.findViewById(R.id.btSaveDeal).performClick();
		idle();
		// 10 / 3 is shown as 3.33 per person.
		assertEquals("本次共消费【10.0】元\n由【乙】支付\n费用将平摊到3个人,分别是：\n甲、乙、丙\n每人消费【3.33】元？", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);

		Intent main = shadowOf(deal).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		launch(MainActivity.class, main);
		assertEquals("恭喜！本次消费记账成功！", ShadowToast.getTextOfLatestToast());
		// 乙 paid 10 and owes a share of 3.33, so 乙 ends at 6.67. 丙 only owes a share, so 丙 ends at
		// -3.33.
		assertEquals(6.67, UserService.getUserMoney(app, "乙"), 1e-9);
		assertEquals(-3.33, UserService.getUserMoney(app, "丙"), 1e-9);
	}

	@Test
	public void refusesAZeroAmountAndAnExpenseWithoutParticipants() {
		addMembers();
		DealNoteActivity deal = launch(DealNoteActivity.class, new Intent());
		// An empty amount is refused before the participants are looked at.
		deal.findViewById(R.id.btSaveDeal).performClick();
		assertEquals("消费金额不能为0！", ShadowToast.getTextOfLatestToast());
		type(deal, R.id.etDealMoney, ".");
		deal.findViewById(R.id.btSaveDeal).performClick();
		// A lone "." counts as 0 and is refused too, giving the second toast.
		assertEquals(2, ShadowToast.shownToastCount());
		row(deal, "甲").findViewById(R.id.ckUser).performClick();
		// 丙 started unticked, so unticking 甲 and 乙 leaves nobody.
		row(deal, "乙").findViewById(R.id.ckUser).performClick();
		type(deal, R.id.etDealMoney, "8");
		deal.findViewById(R.id.btSaveDeal).performClick();
		assertEquals("请至少选择一个人员！", ShadowToast.getTextOfLatestToast());
		// None of the refused saves changed any balance.
		assertEquals(0, UserService.getUserMoney(app, "甲"), 0);
	}

	@Test
	public void inPoolModeThePoolPaysByDefault() {
		// Public-fund mode is set before launch, and the payer then defaults to the pool entry.
		AppUtils.getPreferences(app).edit().putBoolean("create_common_bank", true).commit();
		addMembers();
		DealNoteActivity deal = launch(DealNoteActivity.class, new Intent());
		type(deal, R.id.etDealMoney, "6");
		deal.findViewById(R.id.btSaveDeal).performClick();
		assertTrue(dialogMessage().startsWith("本次共消费【6.0】元\n由【--公共小金库--】支付"));
	}
}
