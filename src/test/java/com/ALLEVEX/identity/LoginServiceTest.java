package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.service.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A13: with saved credentials, a network change makes the service log in again in the background. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

	@Test
	public void networkChangeLogsInAgain() {
		new AppDriver();
		android.app.Application app = RuntimeEnvironment.getApplication();
		Config config = Config.getInstance();
		SharedPrefsUtils.putValue(app, config.getConfigValue("cur_id"), "13800000001");
		SharedPrefsUtils.putValue(app, config.getConfigValue("cur_pw"), "abc123");
		ServiceController<LoginService> service = Robolectric.buildService(LoginService.class).create().startCommand(0, 1);

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		User user = null;
		for (int i = 0; i < 200 && user == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			user = (User) SharedPrefsUtils.getObject(app, "13800000001");
			AppDriver.sleep(50);
		}
		assertNotNull("no background login", user);
		assertEquals("张三", user.getNation());
		assertEquals("110101199003074514", user.getRealName());
		assertEquals("M", user.getSex());
		service.destroy();
	}
}
