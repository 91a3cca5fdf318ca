/*
 * Checks the system-message screen against the test backend. Eight messages posted for one user
 * fill the first page of ten together with messages meant for everybody. A drag up from the end of
 * the list loads the two older ones, and a drag down loads a newly posted one at the top.
 * Reopening after going back shows the ten cached messages, all read, without the one posted in
 * between. The helpers unwrap the list adapter and replay finger drags on a laid-out window.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.SystemMsgActivity;
import com.ALLEVEX.identity.model.SysMsg;
import com.ALLEVEX.identity.widget.SysMsgAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system messages load from the backend, pull newer and older ones, and come back from the cache. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgTest {

	/** The tab is static, as in one app process; a new process starts on the home tab. */
	@After
	public void newProcessStartsOnTheHomeTab() {
		HomeActivity.currentTab = 0;
	}

	/**
	 * The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter for its extra
	 * rows, so the wrapped adapter is taken and its indexes count only messages.
	 */
	private static SysMsgAdapter adapter(AppDriver app) {
		ListView list = ((PullToRefreshListView) app.view("lv_sysytem_msg")).getRefreshableView();
		return (SysMsgAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(AppDriver app, int row) {
		return ((SysMsg) adapter(app).getItem(row)).getMainText();
	}

	/** A finger drags the whole (fully shown) list down from its top, or up from its end. */
	private static void pull(AppDriver app, boolean down) {
		// Laying the window out at 480 by 4000 px makes every row fit, so the list is at its top
		// and at its end at once and either drag can trigger a load.
		View root = app.current().getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		View pull = app.view("lv_sysytem_msg");
		// Down drags 300 px, from y 100 to 400; up drags 300 px, from y 1000 to 700; the three
		// events are 50 ms apart.
		float[] ys = down ? new float[] {100, 200, 400} : new float[] {1000, 900, 700};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 200, ys[i], 0));
		app.settle();
	}

	private static void openMessages(AppDriver app) {
		app.click("ll_system_msg");
		assertEquals(SystemMsgActivity.class, app.current().getClass());
	}

	@Test
	public void messagesLoadPullNewerAndOlderAndComeBackFromTheCache() throws Exception {
		AppDriver app = new AppDriver();
		String userId = LoginFlow.register("13700000021", "abc123");
		for (int i = 1; i <= 8; i++)
			LoginFlow.postSystemMessage(userId, "消息" + i);
		LoginFlow.launchAndLogin(app, "13700000021", "abc123");
		((HomeActivity) app.current()).clickPersonSet(null);
		app.settle();
		// The pushed notice is kept in preferences; opening the screen empties that stored list,
		// as the check on cur_notice below shows.
		PushMessageTest.push(app, "{\"type\":\"1\",\"mainText\":\"消息8\"}");
		openMessages(app);

		assertEquals("系统消息", ((TextView) app.view("tv_titlebar_title")).getText().toString());
		// Ten rows: the eight posted here plus two of the messages for everybody; row 7 holds the
		// oldest posted one.
		assertEquals(10, adapter(app).getCount());
		View row = adapter(app).getView(0, null, null);
		assertEquals("消息8", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("消息1", text(app, 7));
		assertEquals("[]", SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), "cur_notice", ""));

		pull(app, false); // older: the two remaining messages for everybody
		// Twelve after loading older messages; the welcome text is the last of them.
		assertEquals(12, adapter(app).getCount());
		assertEquals("欢迎使用身份通，完成身份证与人像比对可获得更多星级。", text(app, 11));

		LoginFlow.postSystemMessage(userId, "消息9");
		pull(app, true); // newer
		assertEquals(13, adapter(app).getCount());
		// The newer pull puts the new message in front, making 13.
		assertEquals("消息9", text(app, 0));

		app.current().onBackPressed(); // to Home's profile tab; the 10 newest are cached
		app.settle();
		LoginFlow.postSystemMessage(userId, "消息10");
		openMessages(app);
		// Only ten come back because only the ten newest were cached; the message posted while
		// away is not fetched on reopening, and the cached rows count as read.
		assertEquals(10, adapter(app).getCount());
		assertEquals("消息9", text(app, 0));
		assertEquals(true, ((SysMsg) adapter(app).getItem(0)).isRead());
	}
}
