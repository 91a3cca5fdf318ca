package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.service.LoginService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once logged in, the app runs LoginService, and a network change logs in again in the background. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

	@Test
	public void afterLoginANetworkChangeLogsInAgain() throws Exception {
		AppDriver app = new AppDriver();
		Application context = RuntimeEnvironment.getApplication();
		String userId = LoginFlow.register("13700000009", "abc123");
		LoginFlow.launchAndLogin(app, "13700000009", "abc123");
		// The host runs the service that the app started.
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(LoginService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LoginService.class, started).create().startCommand(0, 1);
		JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("changeNickname"),
				new JSONObject().put("userId", userId).put("nickname", "新昵称"));

		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		String nickname = "";
		for (int i = 0; i < 200 && !nickname.equals("新昵称"); i++) {
			AppDriver.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			nickname = ((User) SharedPrefsUtils.getObject(context, "13700000009")).getAddress();
		}
		assertEquals("新昵称", nickname);
		// what the background login does not copy (the phone-check counts, the verify states) is kept
		PhoneCheckTest.openPhoneCheck(app);
		assertEquals("剩余免费次数：3 次", PhoneCheckTest.text(app, "free_time"));
	}
}
