package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.PersonActivity;
import com.ALLEVEX.identity.activity.RssSetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Info subscription: guide, stored items, pulling newer and older items, news / weibo, item link, settings. */
@RunWith(RobolectricTestRunner.class)
public class RssTest {

	/** The page of the tab "全部" (the pager's fragment 0). */
	static View page(AppDriver app) {
		return ((FragmentActivity) app.current()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.rssInfoVPager + ":0").getView();
	}

	static PullToRefreshListView list(AppDriver app) {
		return AppDriver.find(page(app), PullToRefreshListView.class);
	}

	static int rows(PullToRefreshListView pull) {
		return pull.getRefreshableView().getAdapter().getCount() - 1; // less the header row
	}

	/** A finger drag over the list by dy pixels (down > 0 pulls newer, up < 0 pulls older); waits for the list. */
	static void drag(AppDriver app, PullToRefreshListView pull, int dy) {
		float x = pull.getWidth() / 2f, y = dy > 0 ? 10 : pull.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
		assertTrue(pull.isRefreshing());
		for (int i = 0; i < 40 && pull.isRefreshing(); i++)
			app.settle();
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void infoListPullsNewerAndOlderItems() throws Exception {
		QuerySupport.register("13760000601", "许三");
		AppDriver app = QuerySupport.login("13760000601");
		((HomeActivity) app.current()).clickInfoOrder(null);
		app.settle();

		// the one-time guide; a tap closes it
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		guide.getContentView().performClick();
		assertFalse(guide.isShowing());

		// login stored the 10 newest news; nothing is newer, pulling up brings the older ones
		PullToRefreshListView pull = list(app);
		assertEquals(10, rows(pull));
		drag(app, pull, 400);
		assertEquals(10, rows(pull));
		assertTrue(page(app).findViewById(R.id.RefreshVerifyDataNoNew).isShown());
		ListView rows = pull.getRefreshableView();
		rows.setSelection(rows.getAdapter().getCount() - 1);
		app.settle();
		drag(app, pull, -400);
		assertEquals(12, rows(pull));

		// an item opens its source page
		rows.performItemClick(rows.getChildAt(0), 1, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://server.example:8080/identify/news/index.html", view.getDataString());

		// weibo: nothing stored yet; pulling down brings its items, newest first
		app.click("switchInfoClass");
		pull = list(app);
		assertEquals(0, rows(pull));
		drag(app, pull, 400);
		assertEquals(2, rows(pull));
		assertEquals("核验小贴士", new JSONObject((String) pull.getRefreshableView().getAdapter().getItem(1)).getString("title"));

		// recreated by the system (rotation, process restore), the page shows the stored news again
		app.stack.get(app.stack.size() - 1).recreate();
		app.settle();
		assertEquals(12, rows(list(app)));
	}

	@Test
	public void settingsShowWhatIsCompleteAndLeadBack() throws Exception {
		QuerySupport.register("13760000611", "何四");
		AppDriver app = QuerySupport.login("13760000611");
		((HomeActivity) app.current()).clickInfoOrder(null);
		app.settle();
		assertEquals(RssSetActivity.class, app.click("rssSet").getClass());
		assertEquals("已完整", ((TextView) app.view("rssSetNickText")).getText().toString());
		assertEquals("未完整 >", ((TextView) app.view("rssSetVerifyText")).getText().toString());
		assertEquals(PersonActivity.class, app.click("rssSetBack").getClass());
		assertEquals(2, ((PersonActivity) app.current()).currentTab);
	}
}
