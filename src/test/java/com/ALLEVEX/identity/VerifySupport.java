package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.MyLoginActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.MyVerifyItemLinearLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Helpers of the verification tests: an account at the backend replacement, login, the verification centre. */
final class VerifySupport {
	static final String PASSWORD = "abc123";

	private VerifySupport() {
	}

	static String cfg(String key) {
		return Config.getInstance().getConfigValue(key);
	}

	/** A valid ID number (GB 11643 check character) born on yyyyMMdd. */
	static String idCode(String birth, String seq) {
		String s = "110105" + birth + seq;
		return LoginFlow.withCheckCharacter(s);
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return sc.hasNext() ? sc.next() : "";
		}
	}

	/** Registers phone with this identity on the backend (the code read from the user's inbox). */
	static void register(String phone, String name, String idCode) throws Exception {
		backend.BackendServer.start();
		LoginFlow.registerAccount(phone, name, idCode, PASSWORD);
	}

	/** Signs in on the login screen, then opens the verification centre from Home. */
	static AppDriver loginToCenter(String phone) {
		AppDriver app = new AppDriver();
		app.start(new Intent(RuntimeEnvironment.getApplication(), MyLoginActivity.class));
		((TextView) app.view("userName")).setText(phone);
		((TextView) app.view("userPassW")).setText(PASSWORD);
		HomeActivity home = (HomeActivity) app.click("loginButton");
		home.clickVertifyCenter(null);
		assertEquals(VerifyCenterActivity.class, app.settle().getClass());
		return app;
	}

	static User user() {
		return (User) SharedPrefsUtils.getObject(RuntimeEnvironment.getApplication(),
				SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), cfg("cur_id"), ""));
	}

	static void save(User user) {
		SharedPrefsUtils.putObject(RuntimeEnvironment.getApplication(), user.getPhone(), user);
	}

	static String status(AppDriver app, String item) {
		return ((MyVerifyItemLinearLayout) app.view(item)).getStatus();
	}

	static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	static void type(AppDriver app, String id, String text) {
		((TextView) app.view(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks a view (by id name) or a button (by text) of the dialog on screen, then settles. */
	static Activity clickInDialog(AppDriver app, String idOrText) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		int id = app.current().getResources().getIdentifier(idOrText, "id", app.current().getPackageName());
		View v = id != 0 ? dialog.findViewById(id) : null;
		if (v == null && dialog instanceof AlertDialog)
			for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
				if (((AlertDialog) dialog).getButton(b) != null
						&& idOrText.contentEquals(((AlertDialog) dialog).getButton(b).getText()))
					v = ((AlertDialog) dialog).getButton(b);
		v.performClick();
		return app.settle();
	}

	/** Hands a result to the current screen for the activity it started for a result, as the system does. */
	static Activity result(AppDriver app, int resultCode) {
		Activity caller = app.current();
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, resultCode, null);
		return app.settle();
	}

	static void setField(Object target, String name, Object value) throws Exception {
		java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	static Object getField(Object target, String name) throws Exception {
		java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
