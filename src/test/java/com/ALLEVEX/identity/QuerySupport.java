package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.HomeActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers of the query-screen tests: accounts at the backend replacement, login through the app, dialogs, results. */
final class QuerySupport {
	static final String SERVER = "http://server.example:8080";
	static final String PASSWORD = "abc123";

	private QuerySupport() {
	}

	/** A valid 18-character ID number (GB 11643 check character) for a test number. */
	static String idCode(int n) {
		String s = "110105" + java.time.LocalDate.of(1980, 1, 1).plusDays(n % 10000).toString().replace("-", "") + "013";
		return LoginFlow.withCheckCharacter(s);
	}

	/** POSTs jsonParams as the app does and returns the reply. */
	static JSONObject post(String path, JSONObject params) throws Exception {
		backend.BackendServer.start();
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("jsonParams=" + URLEncoder.encode(params.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(read(c));
	}

	static String get(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/** Registers phone with a new identity (code from the inbox, as a user reads the SMS); returns the ID number. */
	static String register(String phone, String name) throws Exception {
		String idCode = idCode(Integer.parseInt(phone.substring(4)));
		LoginFlow.registerAccount(phone, name, idCode, PASSWORD);
		return idCode;
	}

	/** A login at the backend (for a second user acting outside the app): {userId, token}. */
	static JSONObject session(String phone) throws Exception {
		JSONObject r = post("/identify/validate/login", new JSONObject().put("loginName", phone).put("password", PASSWORD))
				.getJSONObject("result");
		return new JSONObject().put("userId", r.getString("userId")).put("token", r.getString("token"));
	}

	/** Logs in on the login screen, as the user does, and lands on Home. */
	static AppDriver login(String phone) {
		AppDriver app = new AppDriver();
		app.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.ALLEVEX.identity.activity.MyLoginActivity.class));
		((TextView) app.view("userName")).setText(phone);
		((TextView) app.view("userPassW")).setText(PASSWORD);
		assertEquals(HomeActivity.class, app.click("loginButton").getClass());
		return app;
	}

	/** Clicks a view of the dialog on screen, then settles. */
	static Activity clickInDialog(AppDriver app, String idName) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = dialog.findViewById(app.current().getResources().getIdentifier(idName, "id", app.current().getPackageName()));
		v.performClick();
		return app.settle();
	}

	/** Hands the result of the activity just closed to the screen that started it, as the system does. */
	static Activity returnResult(AppDriver app, int resultCode) {
		ShadowActivity caller = shadowOf(app.current());
		ShadowActivity.IntentForResult started = caller.getNextStartedActivityForResult();
		caller.receiveResult(started.intent, resultCode, null);
		return app.settle();
	}
}
