/*
 * Sends payloads through the push SDK's sendMessage and checks what the app does with them: the
 * client id is stored, notices are kept in a JSON-array preference, red-dot views are shown, and
 * notifications are posted. Each test uses its own phone and reads the notices through the shared
 * application context. HomeActivity.currentTab is static, so it is reset after each test.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.SplashActivity;
import com.ALLEVEX.identity.base.BaseApplication;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The push client id reaches the app; a message raises the red dots; a check notice posts a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	/**
	 * The Robolectric application; the helpers use it for preferences and the notification
	 * manager.
	 */
	private final Application ctx = RuntimeEnvironment.getApplication();

	/** The tab is static, as in one app process; a new process starts on the home tab. */
	@After
	public void newProcessStartsOnTheHomeTab() {
		// Without this reset, a test that left the profile tab would start the next test on that
		// tab.
		HomeActivity.currentTab = 0;
	}

	static void push(AppDriver app, String payload) {
		// sendMessage must report that it delivered the payload, and the settle lets the app's
		// handlers finish before any assertion.
		assertTrue(PushManager.getInstance().sendMessage(RuntimeEnvironment.getApplication(),
				payload.getBytes(StandardCharsets.UTF_8)));
		app.settle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private int notices() throws Exception {
		// "cur_notice" holds a JSON array as a string. The "[]" default gives 0 when nothing has
		// been kept yet.
		return new JSONArray(SharedPrefsUtils.getValue(ctx, "cur_notice", "[]")).length();
	}

	@Test
	public void clientIdIsStoredWhereTheAppReadsIt() throws Exception {
		AppDriver app = new AppDriver();
		LoginFlow.guideSeen();
		app.launch();
		// The client id the SDK issued must match both the "receiver_cid" preference and the
		// application's getter.
		String cid = PushManager.getInstance().getClientid(ctx);
		assertEquals(cid, SharedPrefsUtils.getValue(ctx, "receiver_cid", ""));
		assertEquals(cid, ((BaseApplication) ctx).getClientId());
		// a message that comes while the login screen shows is kept for the red dots
		push(app, "{\"type\":\"1\",\"mainText\":\"系统维护通知\"}");
		assertEquals(1, notices());
	}

	@Test
	public void systemMessageRaisesTheMessageDots() throws Exception {
		AppDriver app = new AppDriver();
		LoginFlow.register("13700000011", "abc123");
		LoginFlow.launchAndLogin(app, "13700000011", "abc123");
		((HomeActivity) app.current()).clickPersonSet(null);
		app.settle();
		// The dot is hidden before the message, which shows that the push is what makes it
		// visible.
		assertEquals(View.GONE, app.view("new_msg").getVisibility());
		push(app, "{\"type\":\"1\",\"mainText\":\"系统维护通知\"}");
		assertEquals(View.VISIBLE, app.view("new_msg").getVisibility());
		assertEquals(View.VISIBLE, app.view("new_message").getVisibility());
		assertEquals(1, notices());
		// A type-1 message adds a notice and shows both dot views, but posts no notification.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void checkNoticePostsANotificationThatOpensTheApp() throws Exception {
		AppDriver app = new AppDriver();
		LoginFlow.register("13700000012", "abc123");
		LoginFlow.launchAndLogin(app, "13700000012", "abc123");
		((HomeActivity) app.current()).clickHome(null); // the home tab (the last test may have left another)
		app.settle();
		assertEquals(View.GONE, app.view("redDot").getVisibility());
		// A payload with "industry" and no "type" is treated as a check notice.
		push(app, "{\"industry\":\"某银行\"}");
		assertEquals(View.VISIBLE, app.view("redDot").getVisibility());
		Notification n = notifications().get(0);
		assertEquals("身份通", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("某银行核验了您的身份信息", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SplashActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		push(app, "{\"industry\":\"某保险公司\"}");
		// The second notice replaces the first notification instead of adding another. Its title
		// carries the count, and both notices are kept.
		assertEquals(1, notifications().size());
		assertEquals("身份通（2条新消息）", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, notices());
		// The kept notice text contains no "type" key.
		assertFalse(SharedPrefsUtils.getValue(ctx, "cur_notice", "").contains("type"));
	}
}
