package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.MyLoginActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Test setup for the login tests: an account on the backend replacement, and a user signing in. */
final class LoginFlow {

	private LoginFlow() {
	}

	static String cfg(String key) {
		return Config.getInstance().getConfigValue(key);
	}

	/** Registers phone with password on the backend (code from the user's inbox); returns its userId. */
	static String register(String phone, String password) throws Exception {
		return registerAccount(phone, "测试用户", idCode(phone), password).getString("userId");
	}

	/** Registers an account on the backend with the code from the phone's inbox; returns {userId, identityNumber}. */
	static JSONObject registerAccount(String phone, String name, String idCode, String password) throws Exception {
		backend.BackendServer.start();
		String base = cfg("ip_port");
		JsonUtils.postJSON(base + cfg("random"), new JSONObject().put("type", "1").put("mobileNumber", phone));
		String code = get(base + "/stub/sms?to=" + phone);
		JSONObject reply = JsonUtils.postJSON(base + cfg("register"), new JSONObject().put("mobileNumber", phone)
				.put("identityCardNumber", idCode).put("realName", name).put("code", code)
				.put("password", password).put("phoneType", "test"));
		assertEquals(reply.toString(), "0", reply.getString("errorCode"));
		return reply.getJSONObject("result");
	}

	/** The operator posts a system message to one user. */
	static void postSystemMessage(String userId, String text) throws Exception {
		get(cfg("ip_port") + "/stub/message?userId=" + userId + "&text=" + URLEncoder.encode(text, "UTF-8"));
	}

	/** A valid 18-character ID number made from the phone's area digits (3rd, 4th) and last three digits. */
	static String idCode(String phone) {
		String s = "1101" + phone.substring(2, 4) + "19900101" + phone.substring(8);
		return withCheckCharacter(s);
	}

	/** The 17 digits followed by their GB 11643 check character: a valid ID number. */
	static String withCheckCharacter(String s) {
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (s.charAt(i) - '0') * w[i];
		return s + "10X98765432".charAt(sum % 11);
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return sc.hasNext() ? sc.next() : "";
		}
	}

	/** The guide was seen before, so the launcher goes through Splash to the login screen (or logs in). */
	static void guideSeen() {
		SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), cfg("need_guide"), true);
	}

	/** Launches the app and signs in on the login screen with these credentials; returns the screen reached. */
	static Activity launchAndLogin(AppDriver app, String phone, String password) {
		guideSeen();
		assertEquals(MyLoginActivity.class, app.launch().getClass());
		return login(app, phone, password);
	}

	static Activity login(AppDriver app, String phone, String password) {
		((EditText) app.view("userName")).setText(phone);
		((EditText) app.view("userPassW")).setText(password);
		return app.click("loginButton");
	}
}
