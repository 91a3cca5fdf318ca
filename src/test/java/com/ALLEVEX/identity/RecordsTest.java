/*
 * Checks the record screens against records made at the backend. twoChecks registers two users and
 * has the first one make one phone check and one ID check. The app is then logged in as that user,
 * and the pager's lists are read through page, which tells the tabs apart by the number and flag
 * of their records. Another test calls HttpResolveUtility directly to check month grouping and
 * filtering on fixed timestamps. A last test checks AuditRecordActivity started with a "source"
 * extra.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.AuditRecordActivity;
import com.ALLEVEX.identity.activity.CheckRecordActivity;
import com.ALLEVEX.identity.activity.CheckResultActivity;
import com.ALLEVEX.identity.Utils.HttpResolveUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The check records (all / phone / ID tabs, grouped by month) and AuditRecordActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/** One phone check and one ID check made by this user at the backend. */
	static String[] twoChecks(String phone, String name, String other) throws Exception {
		// The second user's ID number becomes the certNumber of the phone check, so that check has
		// a real identity to match.
		String idCode = QuerySupport.register(phone, name);
		String otherId = QuerySupport.register(other, "冯五");
		JSONObject me = QuerySupport.session(phone);
		// me is copied for each post because put changes the object it is called on, and me is
		// used twice.
		QuerySupport.post("/identify/validate/mobileNameCheck", new JSONObject(me.toString())
				.put("mobileNumber", other).put("name", "冯五").put("certNumber", otherId));
		QuerySupport.post("/identify/validate/faceMobileCheck", new JSONObject(me.toString())
				.put("identityCardNumber", idCode).put("realName", name).put("imgContent", "AAAA"));
		return new String[] {idCode, otherId};
	}

	/** The list of the page whose first record has this flag ("" = the one with both kinds: all). */
	static ExpandableListView page(AppDriver app, String flag) throws Exception {
		ViewPager pager = (ViewPager) app.view("auditRecordVPager");
		// Pages without a list, or whose list has no adapter yet, are skipped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ExpandableListView l = AppDriver.find(pager.getChildAt(i), ExpandableListView.class);
			if (l == null || l.getExpandableListAdapter() == null)
				continue;
			int n = l.getExpandableListAdapter().getChildrenCount(0);
			String first = ((JSONObject) l.getExpandableListAdapter().getChild(0, 0)).getString("flag");
			// This reads as flag.isEmpty() ? (n == 2) : (n == 1 && first matches). So "" finds the
			// page that holds both records. Any other flag finds the page whose single record has
			// that flag, or null if none does. This relies on both checks being in the same month
			// group.
			if (flag.isEmpty() ? n == 2 : n == 1 && first.equals(flag))
				return l;
		}
		return null;
	}

	@Test
	public void recordsAreListedByTabAndOpenTheirResult() throws Exception {
		String[] ids = twoChecks("13760000301", "陈四", "13760000302");
		AppDriver app = QuerySupport.login("13760000301");
		PhoneCheckTest.openPhoneCheck(app);
		CheckRecordActivity records = (CheckRecordActivity) app.click("check_record");

		ExpandableListView all = page(app, "");
		assertEquals(1, all.getExpandableListAdapter().getGroupCount());
		assertEquals(2, all.getExpandableListAdapter().getChildrenCount(0));
		java.time.LocalDate now = java.time.LocalDate.now();
		// The group title is built from today's date, because the checks were just made. For
		// example, March 2025 gives "2025年3月".
		assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", all.getExpandableListAdapter().getGroup(0));

		// the phone tab holds the phone check only; its row opens the result of type 1
		((ViewGroup) ((ViewGroup) app.view("auditRecordTabs")).getChildAt(0)).getChildAt(1).performClick();
		app.settle();
		ExpandableListView phone = page(app, "1");
		assertEquals(1, phone.getExpandableListAdapter().getChildrenCount(0));
		// Position 0 is the group header, so position 1 is the first record row.
		phone.performItemClick(phone.getChildAt(1), 1, 0);
		Activity result = app.settle();
		assertEquals(CheckResultActivity.class, result.getClass());
		assertEquals("信息一致", ((TextView) app.view("msg_consistent")).getText().toString());
		assertEquals(ids[1], ((TextView) app.view("id_card")).getText().toString());
		assertTrue(app.view("data_time").isShown());
		result.onBackPressed();
		// Going back returns to the same CheckRecordActivity instance.
		assertEquals(records, app.settle());

		// recreated by the system (rotation, process restore), the tabs keep their user and kind
		app.stack.get(app.stack.size() - 1).recreate();
		app.settle();
		((ViewGroup) ((ViewGroup) app.view("auditRecordTabs")).getChildAt(0)).getChildAt(0).performClick();
		app.settle();
		assertEquals(2, page(app, "").getExpandableListAdapter().getChildrenCount(0));
		((ViewGroup) ((ViewGroup) app.view("auditRecordTabs")).getChildAt(0)).getChildAt(1).performClick();
		app.settle();
		assertEquals(1, page(app, "1").getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void recordsAreGroupedByMonthNewestFirst() throws Exception {
		JSONArray records = new JSONArray();
		// Four records with checkedTime in milliseconds, as strings: two in March 2025, one in
		// February, one in December 2024.
		for (String[] r : new String[][] {{"2025-03-20", "1"}, {"2025-03-02", "0"}, {"2025-02-14", "0"}, {"2024-12-15", "1"}})
			records.put(new JSONObject().put("checkedTime", String.valueOf(java.sql.Timestamp.valueOf(r[0] + " 12:00:00").getTime()))
					.put("flag", r[1]));
		// The groups are ordered newest month first, and a change of year still makes its own
		// group.
		assertEquals("[2025年3月, 2025年2月, 2024年12月]", HttpResolveUtility.resolveGroupDate(records).toString());
		List<JSONArray> groups = HttpResolveUtility.resolveChildDate(records);
		assertEquals(3, groups.size());
		assertEquals(2, groups.get(0).length());
		assertEquals(1, groups.get(2).length());
		// getAuditRecords filters by kind. Kind 1 keeps two records. Kind 2's second record has
		// flag "0". Kind 0 keeps all four.
		assertEquals(2, HttpResolveUtility.getAuditRecords(records, 1).length());
		assertEquals("0", HttpResolveUtility.getAuditRecords(records, 2).getJSONObject(1).getString("flag"));
		assertEquals(4, HttpResolveUtility.getAuditRecords(records, 0).length());
	}

	@Test
	public void auditRecordListsTheIdChecks() throws Exception {
		twoChecks("13760000311", "褚六", "13760000312");
		AppDriver app = QuerySupport.login("13760000311");
		// Started directly with "source" set to "search".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditRecordActivity.class).putExtra("source", "search");
		AuditRecordActivity screen = (AuditRecordActivity) app.start(intent);
		ListView list = screen.getListView();
		assertEquals(1, list.getAdapter().getCount());
		// Only the ID check is listed, and its checkedName is the name given in that check.
		assertEquals("褚六", ((JSONObject) list.getAdapter().getItem(0)).getString("checkedName"));
	}
}
