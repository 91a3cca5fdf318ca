/*
 * Robolectric tests that drive the login screen through AppDriver and the LoginFlow helpers,
 * against the backend whose address and preference keys come from LoginFlow.cfg. A test registers
 * a phone at the backend, logs in through the real screens, then inspects what the login left
 * behind: shared-preference values, the saved-account table in SQLite, the LoginService start or
 * stop, and the latest toast, popup or dialog. Each test uses its own phone number, and the
 * dropdown test writes accounts straight into SQLite instead of logging in.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.BasicSetActivity;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.MyLoginActivity;
import com.ALLEVEX.identity.service.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A1 login, S2 auto-login, A10 log out, and the login screen's rules. Phones 1370000xxxx. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The preference key is itself looked up in the app config, so the tests follow whatever key
	 * name the config gives; an absent value reads as the empty string.
	 */
	private static String pref(String configKey) {
		return SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg(configKey), "");
	}

	/**
	 * Reads the same SQLite account table the login screen's account dropdown is filled from.
	 */
	private static List<String> savedAccounts() {
		return new SQLiteDBHelpler(new SQLiteContext(RuntimeEnvironment.getApplication())).queryUserNames();
	}

	@Test
	public void registeredUserLogsInAndHomeOpens() throws Exception {
		AppDriver app = new AppDriver();
		String userId = LoginFlow.register("13700000001", "abc123");
		// launchAndLogin returns the screen the app settles on, so reaching HomeActivity is the
		// sign the backend accepted the login.
		assertEquals(HomeActivity.class, LoginFlow.launchAndLogin(app, "13700000001", "abc123").getClass());
		assertEquals("13700000001", pref("cur_id"));
		assertEquals(userId, pref("cur_userId"));
		assertEquals("abc123", pref("cur_pw"));
		String storedUser = SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), "13700000001", "");
		// The user object is stored Base64-encoded under the phone number; decoding as ISO-8859-1
		// maps each byte to one char, so this checks the plain password bytes are nowhere in it.
		assertFalse(new String(android.util.Base64.decode(storedUser, android.util.Base64.DEFAULT), "ISO-8859-1").contains("abc123"));
		assertFalse(pref("cur_token").isEmpty());
		assertEquals("[]", pref("cur_notice"));
		assertEquals(Arrays.asList("13700000001"), savedAccounts());
	}

	@Test
	public void splashLogsInWithTheSavedAccount() throws Exception {
		AppDriver app = new AppDriver();
		LoginFlow.register("13700000002", "abc123");
		LoginFlow.launchAndLogin(app, "13700000002", "abc123");
		// Marks how many screens were already opened, so the sublist below holds only the
		// relaunch: splash, login screen, then home with no typing.
		int before = app.screens.size();
		assertEquals(HomeActivity.class, app.launch().getClass());
		assertEquals("[SplashActivity, MyLoginActivity, HomeActivity]",
				app.screens.subList(before, app.screens.size()).toString());
	}

	@Test
	public void logoutReturnsToLoginAndSplashNoLongerLogsIn() throws Exception {
		AppDriver app = new AppDriver();
		LoginFlow.register("13700000003", "abc123");
		LoginFlow.launchAndLogin(app, "13700000003", "abc123");
		app.start(new Intent(RuntimeEnvironment.getApplication(), BasicSetActivity.class));
		app.click("logoutButton");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Pressing the popup's confirm item performs the logout that the next lines check.
		popup.getContentView().findViewById(R.id.logoutCurrentID).performClick();
		assertEquals(MyLoginActivity.class, app.settle().getClass());
		// Logout clears the stored password but, as the relaunch shows, keeps the phone to prefill
		// the login field.
		assertEquals("", pref("cur_pw"));
		assertEquals(LoginService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(MyLoginActivity.class, app.launch().getClass());
		assertEquals("13700000003", ((EditText) app.view("userName")).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		AppDriver app = new AppDriver();
		LoginFlow.register("13700000004", "abc123");
		// A wrong password leaves the app on the login screen, shows the backend's message as a
		// toast, and saves no account.
		assertEquals(MyLoginActivity.class, LoginFlow.launchAndLogin(app, "13700000004", "abc999").getClass());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(savedAccounts().isEmpty());
	}

	@Test
	public void emptyFieldsSpacesAndNoNetworkAreRefusedBeforeAnyRequest() {
		AppDriver app = new AppDriver();
		LoginFlow.guideSeen();
		app.launch();
		// Each refusal is checked in turn: empty phone, empty password, a space in the password,
		// then no network.
		LoginFlow.login(app, "", "abc123");
		assertEquals("请输入手机号/身份通号", ShadowToast.getTextOfLatestToast());
		LoginFlow.login(app, "13700000005", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(MyLoginActivity.class, LoginFlow.login(app, "13700000005", "abc 123").getClass());
		assertEquals("密码格式不正确，不允许有空格", ShadowToast.getTextOfLatestToast());
		// A null active network makes the connectivity service report no connection, so the last
		// attempt is refused even though the input is valid.
		shadowOf((ConnectivityManager) app.current().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(MyLoginActivity.class, LoginFlow.login(app, "13700000005", "abc123").getClass());
		assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedAccountDropdownSelectsAndDeletes() {
		AppDriver app = new AppDriver();
		// insertUsers needs a head picture for each name; empty strings are enough here.
		Map<String, String> heads = new HashMap<>();
		List<String> names = Arrays.asList("13700000006", "13700000007", "13700000008");
		for (String name : names)
			heads.put(name, "");
		new SQLiteDBHelpler(new SQLiteContext(RuntimeEnvironment.getApplication())).insertUsers(names, heads);
		LoginFlow.guideSeen();
		app.launch();
		EditText userName = (EditText) app.view("userName");
		// With several saved accounts, the field is prefilled with the first one inserted.
		assertEquals("13700000006", userName.getText().toString());

		app.click("downward");
		assertEquals(View.VISIBLE, app.view("listLayout").getVisibility());
		ListView list = (ListView) app.view("UserNamelist");
		// Three accounts are saved but only two rows show: the one already in the field is left
		// out, so row 1 is 13700000008.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).findViewById(R.id.dropdown_name).performClick();
		app.settle();
		assertEquals("13700000008", userName.getText().toString());
		assertEquals(View.GONE, app.view("listLayout").getVisibility());

		app.click("downward");
		// After picking 13700000008 the list holds the other two, so row 0 is now 13700000007.
		assertEquals(Arrays.asList("13700000007", "13700000006"), rows(list));
		list.getAdapter().getView(0, null, list).findViewById(R.id.dropdown_delete).performClick();
		app.settle();
		assertEquals(Arrays.asList("13700000006"), rows(list));
		assertFalse(savedAccounts().contains("13700000007"));
		// Deleting a row removes it from SQLite too; 13700000006 and 13700000008 remain.
		assertEquals(2, savedAccounts().size());
	}

	/**
	 * Copies the adapter's items in order, so lists can be compared with assertEquals.
	 */
	private static List<String> rows(ListView list) {
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++)
			out[i] = (String) list.getAdapter().getItem(i);
		return Arrays.asList(out);
	}

	@Test
	public void backAsksBeforeClosing() {
		AppDriver app = new AppDriver();
		LoginFlow.guideSeen();
		android.app.Activity login = app.launch();
		login.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要关闭身份通？\n", shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses: the login screen stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.settle();
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());
		login.onBackPressed();
		// The positive button closes the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
		assertTrue(login.isFinishing());
	}
}
