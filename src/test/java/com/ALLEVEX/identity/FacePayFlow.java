package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Test setup for the face and pay tests (phones 1375000xxxx): an account with a registered face, signed in. */
final class FacePayFlow {

	static final String PASSWORD = "abc123";
	static final String FACE = "stubs/face.jpg";
	static final String OTHER_FACE = "stubs/server/face1.png";

	private FacePayFlow() {
	}

	static byte[] bytes(String file) throws Exception {
		return Files.readAllBytes(Paths.get(file));
	}

	/** A valid ID number of this test range, made from the phone's last three digits. */
	static String idCode(String phone) {
		String s = "44030519860615" + phone.substring(8);
		return LoginFlow.withCheckCharacter(s);
	}

	/** Registers phone on the backend; stubs/face.jpg becomes its ID card photo (its registered face), checked and passed. */
	static String registerWithFace(String phone) throws Exception {
		String base = LoginFlow.cfg("ip_port");
		JSONObject random = JsonUtils.postJSON(base + LoginFlow.cfg("random"),
				new JSONObject().put("type", "1").put("mobileNumber", phone));
		String token = random.getJSONObject("result").getString("token");
		String code = LoginFlow.get(base + "/stub/sms?to=" + phone);
		JSONObject reply = JsonUtils.postJSON(base + LoginFlow.cfg("register"), new JSONObject().put("mobileNumber", phone)
				.put("identityCardNumber", idCode(phone)).put("realName", "测试用户").put("code", code)
				.put("password", PASSWORD).put("phoneType", "test"));
		assertEquals(reply.toString(), "0", reply.getString("errorCode"));
		String userId = reply.getJSONObject("result").getString("userId");
		byte[] face = bytes(FACE);
		reply = JsonUtils.postJSON(base + LoginFlow.cfg("identityCardAuthenticate"), new JSONObject().put("userId", userId)
				.put("token", token).put("type", "1").put("imgType", "jpg").put("imgLength", face.length)
				.put("imgContent", Base64.encode(face)));
		assertEquals(reply.toString(), "0", reply.getString("errorCode"));
		reply = JsonUtils.postJSON(base + LoginFlow.cfg("submitIdCardAuthenticateResult"), new JSONObject().put("userId", userId)
				.put("token", token).put("type", "1").put("identityCardNumber", idCode(phone)).put("realName", "测试用户")
				.put("imgContent", Base64.encode(face)));
		assertEquals(reply.toString(), "0", reply.getString("errorCode"));
		return userId;
	}

	/** A new account with a registered face, signed in through the login screen. */
	static AppDriver signedIn(String phone) throws Exception {
		AppDriver app = new AppDriver();
		registerWithFace(phone);
		LoginFlow.launchAndLogin(app, phone, PASSWORD);
		return app;
	}

	/** The signed-in user as the app keeps it. */
	static User user() {
		String key = SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg("cur_id"), "");
		return (User) SharedPrefsUtils.getObject(RuntimeEnvironment.getApplication(), key);
	}

	/** The account as the backend keeps it (getUser). */
	static JSONObject serverUser() throws Exception {
		String userId = SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg("cur_userId"), "");
		return JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("getUser"),
				new JSONObject().put("userId", userId)).getJSONObject("result");
	}

	static String text(AppDriver app, String idName) {
		return ((TextView) app.view(idName)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Touches a view for about the given time, as a finger would, then lets the app settle. */
	static void hold(AppDriver app, String idName, long ms) {
		View view = app.view(idName);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			AppDriver.sleep(20);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppDriver.sleep(300);
		app.settle();
	}
}
