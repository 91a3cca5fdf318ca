/*
 * Covers the forgotten-password path. Each test first registers its own phone number directly on
 * the backend. It then reaches RegisterActivity from the login screen's forgetPW link, where the
 * title shows reset mode. The RegisterFlow helpers play the code step and then the password step.
 * The last test checks that a registration started after a reset still goes through the identity
 * step instead of the reset call.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.RegisterFlow.idCode;
import static com.ALLEVEX.identity.RegisterFlow.passwordStep;
import static com.ALLEVEX.identity.RegisterFlow.phoneStep;
import static com.ALLEVEX.identity.RegisterFlow.tap;
import static com.ALLEVEX.identity.RegisterFlow.text;
import static com.ALLEVEX.identity.RegisterFlow.toast;
import static com.ALLEVEX.identity.RegisterFlow.type;
import static org.junit.Assert.assertEquals;

import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.IdentifyActivity;
import com.ALLEVEX.identity.activity.MyLoginActivity;
import com.ALLEVEX.identity.activity.PassWordSetActivity;
import com.ALLEVEX.identity.activity.RegisterActivity;
import com.ALLEVEX.identity.activity.RegisterSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password: code by SMS, code check, new password; and the checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	private static void openReset(AppDriver app) {
		// With the guide flagged as seen, launch lands on the login screen.
		LoginFlow.guideSeen();
		assertEquals(MyLoginActivity.class, app.launch().getClass());
		assertEquals(RegisterActivity.class, app.click("forgetPW").getClass());
		// The title is what tells the reused RegisterActivity is in reset mode, not registration.
		assertEquals("密码找回", text(app, "phoneVertifyType"));
	}

	@Test
	public void passwordIsResetAndTheNewOneWorks() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.registerOnServer("13710000010", "钱小芳", idCode(10), "abc123");
		openReset(app);
		assertEquals(PassWordSetActivity.class, phoneStep(app, "13710000010").getClass());
		assertEquals("重置密码", text(app, "resetPassword"));
		assertEquals(MyLoginActivity.class, passwordStep(app, "new456", "new456").getClass());
		assertEquals("\n密码修改成功\n", toast());
		// The old password is tried first: the failed login stays on the login screen, so the new
		// one can be typed there next.
		assertEquals(MyLoginActivity.class, LoginFlow.login(app, "13710000010", "abc123").getClass());
		assertEquals(HomeActivity.class, LoginFlow.login(app, "13710000010", "new456").getClass());
	}

	@Test
	public void wrongCodeAndUnknownPhoneAreRefused() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.registerOnServer("13710000011", "钱小明", idCode(11), "abc123");
		openReset(app);
		// 13710000012 was never registered, so asking for a code is refused with a toast.
		type(app, "phoneNumber", "13710000012");
		app.click("codeTime");
		assertEquals("该手机号未注册", toast());
		String code = RegisterFlow.requestCode(app, "13710000011");
		// The chosen code always differs from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		type(app, "vertifyCode", "000000".equals(code) ? "111111" : "000000");
		tap(app, "phoneNext");
		assertEquals("验证码错误或已过期", toast());
		// The real code, entered on the same screen after the refusal, still passes.
		type(app, "vertifyCode", code);
		assertEquals(PassWordSetActivity.class, tap(app, "phoneNext").getClass());
	}

	/** The reset must not leave the registration posting to the reset call. */
	@Test
	public void registrationAfterAResetStillRegisters() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.registerOnServer("13710000013", "钱小刚", idCode(13), "abc123");
		openReset(app);
		phoneStep(app, "13710000013");
		assertEquals(MyLoginActivity.class, passwordStep(app, "new456", "new456").getClass());
		// The register link from the login screen must open RegisterActivity in registration mode
		// again.
		assertEquals(RegisterActivity.class, app.click("register").getClass());
		// A new number reaching IdentifyActivity, rather than PassWordSetActivity, shows the reset
		// mode was left behind.
		assertEquals(IdentifyActivity.class, phoneStep(app, "13710000014").getClass());
		RegisterFlow.identityStep(app, "钱小强", idCode(14));
		assertEquals(RegisterSuccessActivity.class, passwordStep(app, "abc123", "abc123").getClass());
	}
}
