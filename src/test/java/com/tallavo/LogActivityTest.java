/*
 * Tests for the log screen. They check that it shows ten entries per page with a "load more"
 * footer as the last list row. Opened from the main screen it lists everyone's entries, and the
 * wheel narrows it to one member; opened with a "user" extra it lists only that member. The button
 * is hidden when the entries fit in one page and shown once there are more.
 */
package com.tallavo;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tallavo.activity.LogActivity;
import com.tallavo.activity.MainActivity;
import com.tallavo.activity.R;
import com.tallavo.service.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Each expense paid by 乙 for 甲 writes one entry for each of them. */
	private void expenses(int count) {
		for (int i = 0; i < count; i++) {
			// Each call records a cost of 2 for 甲, paid by 乙.
			UserService.splitCost(app, 2, new ArrayList<String>(List.of("甲")), "", "乙");
		}
	}

	/** The members named in the shown entries, the "load more" footer left out. */
	private static List<String> shown(LogActivity log) {
		ListAdapter adapter = ((ListView) log.findViewById(R.id.lv_log)).getAdapter();
		List<String> names = new ArrayList<String>();
		// Stops one row early because the last row is the "load more" footer.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			// Every shown entry must have a timestamp.
			assertFalse(row.get("time").toString().isEmpty());
			names.add((String) row.get("user"));
		}
		return names;
	}

	private static int loadMore(LogActivity log) {
		return log.findViewById(R.id.bt_load).getVisibility();
	}

	@Test
	public void mainOpensTheWholeLogTenAPageAndTheWheelPicksOneMember() {
		addUsers("甲", "乙");
		expenses(6);
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, "查看日志");
		LogActivity log = launch(LogActivity.class, shadowOf(main).getNextStartedActivity());
		// The first page is capped at ten rows even though more entries exist.
		assertEquals(10, shown(log).size());
		assertEquals(View.VISIBLE, loadMore(log));
		log.findViewById(R.id.bt_load).performClick();
		idle();
		// The second page brings the whole log to 14 rows.
		assertEquals(14, shown(log).size());

		View wheel = log.findViewById(R.id.payUser);
		// Moving the wheel one item down selects 甲, so only 甲's six entries remain. Six fit on one
		// page, so the button is hidden.
		DealNoteActivityTest.drag(wheel, -wheel.getHeight() / 3f);
		assertEquals(List.of("甲", "甲", "甲", "甲", "甲", "甲"), shown(log));
		assertEquals(View.GONE, loadMore(log));
	}

	@Test
	public void aMembersLogHidesLoadMoreAtTenEntriesAndShowsItAtEleven() {
		addUsers("甲", "乙");
		// Ten expenses give 甲 exactly ten entries, one full page, so there is nothing more to
		// load.
		expenses(10);
		Intent forMember = new Intent(app, LogActivity.class).putExtra("user", "甲");
		LogActivity log = launch(LogActivity.class, forMember);
		assertEquals(10, shown(log).size());
		assertEquals(View.GONE, loadMore(log));
		expenses(1);
		// A fresh launch is needed because the eleventh entry was written after the screen loaded.
		log = launch(LogActivity.class, forMember);
		assertEquals(View.VISIBLE, loadMore(log));
		log.findViewById(R.id.bt_load).performClick();
		idle();
		assertEquals(11, shown(log).size());
	}
}
