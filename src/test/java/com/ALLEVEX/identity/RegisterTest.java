/*
 * Walks a user through the registration screens with RegisterFlow, backed by the test backend and
 * its SMS inbox. The steps are phone and code, identity, then password. The tests check where each
 * step leads, which toast or dialog each refused input gives, and what the app stores after
 * success. The backend holds state between calls: codes are tied to a phone, requests are
 * rate-limited, refused identities are counted, and a partner-site seed exists. Each test
 * therefore uses its own phone, except the partner test, which uses the seeded one.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.RegisterFlow.dialogClick;
import static com.ALLEVEX.identity.RegisterFlow.identityStep;
import static com.ALLEVEX.identity.RegisterFlow.idCode;
import static com.ALLEVEX.identity.RegisterFlow.passwordStep;
import static com.ALLEVEX.identity.RegisterFlow.phoneStep;
import static com.ALLEVEX.identity.RegisterFlow.tap;
import static com.ALLEVEX.identity.RegisterFlow.text;
import static com.ALLEVEX.identity.RegisterFlow.toast;
import static com.ALLEVEX.identity.RegisterFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.IdCardCameraActivity;
import com.ALLEVEX.identity.activity.IdentifyActivity;
import com.ALLEVEX.identity.activity.MyLoginActivity;
import com.ALLEVEX.identity.activity.PassWordSetActivity;
import com.ALLEVEX.identity.activity.RegisterActivity;
import com.ALLEVEX.identity.activity.RegisterFailActivity;
import com.ALLEVEX.identity.activity.RegisterSuccessActivity;
import com.ALLEVEX.identity.activity.ResetPasswordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Registration, and an identity verified at a partner site, with the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Reads the preference whose key is the value of the given config key, with "" if it is unset.
	 */
	private static String pref(String configKey) {
		return SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg(configKey), "");
	}

	@Test
	public void newPhoneRegistersAndLogsIn() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.openRegister(app);
		assertEquals(IdentifyActivity.class, phoneStep(app, "13710000001").getClass());
		assertEquals(PassWordSetActivity.class, identityStep(app, "孙小明", idCode(1)).getClass());
		assertEquals(RegisterSuccessActivity.class, passwordStep(app, "abc123", "abc123").getClass());
		// The success screen shows the new userId, which is nine digits.
		assertTrue(text(app, "userId").matches("\\d{9}"));
		assertEquals(HomeActivity.class, app.click("startIn").getClass());
		assertEquals("13710000001", pref("cur_id"));
		// After startIn, the phone and password are kept for later logins.
		assertEquals("abc123", pref("cur_pw"));
	}

	@Test
	public void refusedRegistrationShowsTheReason() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.openRegister(app);
		RegisterFlow.requestCode(app, "13710000002");
		// Chooses a code that differs from the one the inbox holds, so it is always wrong. The
		// wrong code is only reported when the password step submits the registration.
		type(app, "vertifyCode", "000000".equals(RegisterFlow.inbox("13710000002")) ? "111111" : "000000");
		tap(app, "phoneNext");
		identityStep(app, "孙小红", idCode(2));
		assertEquals(RegisterFailActivity.class, passwordStep(app, "abc123", "abc123").getClass());
		assertEquals("验证码错误或已过期", text(app, "failReason"));
		assertEquals(RegisterActivity.class, app.click("registerAgain").getClass());
	}

	@Test
	public void phoneAndCodeAreChecked() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.openRegister(app);
		// A seven-digit number is refused before any code is requested.
		type(app, "phoneNumber", "1371000");
		app.click("codeTime");
		assertEquals("请输入有效手机号", toast());
		type(app, "phoneNumber", "13710000003");
		app.click("phoneNext");
		assertEquals("请输入验证码", toast());
		type(app, "vertifyCode", "12345");
		app.click("phoneNext");
		assertEquals("验证码为6位数字", toast());
		type(app, "vertifyCode", "123456");
		app.click("phoneNext");
		assertEquals("no code sent yet", "验证码已过期，请重新获取验证码", toast());
		String code = RegisterFlow.requestCode(app, "13710000003");
		// A valid code typed with another phone number is treated as expired, so a code only works
		// for the phone it was sent to.
		type(app, "phoneNumber", "13710000004");
		type(app, "vertifyCode", code);
		tap(app, "phoneNext");
		assertEquals("another phone", "验证码已过期，请重新获取验证码", toast());
		type(app, "phoneNumber", "13710000003");
		// Asking again for the same phone too soon is refused.
		tap(app, "codeTime");
		assertEquals("您的请求过于频繁，请稍后重试", toast());
		type(app, "vertifyCode", code);
		// The refused repeat request did not cancel the first code.
		assertEquals("the first code still goes on", IdentifyActivity.class, tap(app, "phoneNext").getClass());
	}

	/** Five refused identities from one phone in a day (backend failLimit): no more codes for it. */
	@Test
	public void phoneWithTooManyRefusedIdentitiesGetsNoCode() throws Exception {
		AppDriver app = new AppDriver();
		// Five refused identities for this phone reach the limit, so the next code request is
		// answered with a dialog.
		for (int i = 0; i < 5; i++)
			JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("registerDispute"), new JSONObject()
					.put("mobile", "13710000007").put("name", "孙小七").put("idCode", "440305198506150000"));
		RegisterFlow.openRegister(app);
		type(app, "phoneNumber", "13710000007");
		app.click("codeTime");
		assertEquals("您通过此手机号所提交的身份信息\n多次未能通过认证，请您24小时后\n核实信息重新进行注册",
				((TextView) RegisterFlow.dialogView(app, "tipsText")).getText().toString());
		// The button keeps its idle text, so no countdown was started.
		assertEquals("获取验证码", text(app, "codeTime"));
	}

	@Test
	public void identityAndPasswordAreChecked() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.openRegister(app);
		phoneStep(app, "13710000005");
		identityStep(app, "Tom", idCode(5));
		assertEquals("姓名只能输入汉字和.分隔符", toast());
		identityStep(app, "孙", idCode(5));
		assertEquals("姓名至少2个汉字", toast());
		// Replaces the last (check) character with "2" if it was "1", and with "1" otherwise, so
		// the number is always invalid.
		identityStep(app, "孙小刚", idCode(5).substring(0, 17) + (idCode(5).endsWith("1") ? "2" : "1"));
		assertEquals("身份证号无效或不合法（字母X大写）", toast());
		assertEquals(PassWordSetActivity.class, identityStep(app, "孙小刚", idCode(5)).getClass());
		passwordStep(app, "abc123", "abc124");
		assertEquals("两次输入密码不一致", toast());
		// Letters without a digit break the format rule, and the user stays on the password
		// screen.
		passwordStep(app, "abcdef", "abcdef");
		assertEquals("密码格式不正确（长度在6~20之间，必须包含字母、数字，可以包含除空格外的特殊字符）", toast());
		assertEquals(PassWordSetActivity.class, app.current().getClass());
	}

	/** The optional ID photo: read only for an identity the phone asked about (backend rule), then it fills both fields. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void idCardPhotoFillsNameAndNumber() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.openRegister(app);
		phoneStep(app, "13710000006");
		// The first photo is not read because the phone has not asked about this identity yet. The
		// failure must also close the progress dialog.
		photographIdCard(app);
		assertEquals("未能识别身份证信息，请重新拍摄或手动填写", toast());
		assertFalse("no progress left up", ShadowDialog.getLatestDialog().isShowing());
		identityStep(app, "孙小亮", idCode(6));
		// Going back from the password screen after the identity step hands the result to the
		// identity screen. There the fields are cleared, so the second photo must fill them.
		app.click("passWordBack");
		assertEquals(IdentifyActivity.class, app.returnResult().getClass());
		type(app, "trueName", "");
		type(app, "idCode", "");
		photographIdCard(app);
		assertEquals("孙小亮", text(app, "trueName"));
		assertEquals(idCode(6), text(app, "idCode"));
	}

	private static void photographIdCard(AppDriver app) {
		// Choosing the camera opens IdCardCameraActivity, which has finished by the time the
		// driver settles. Its result is then returned to the identity screen.
		app.click("identityViaPic");
		dialogClick(app, "use_camera_IdCard");
		assertEquals(IdCardCameraActivity.class, app.lastFinished.getClass());
		app.returnResult();
	}

	/** 王五 verified his identity with this phone at a partner site (backend seed), but has no account. */
	@Test
	public void identityVerifiedAtPartnerSiteOnlySetsAPassword() throws Exception {
		AppDriver app = new AppDriver();
		RegisterFlow.openRegister(app);
		// For the seeded phone, the phone step shows a dialog instead of the identity screen. The
		// dialog leads to the password reset screen, and from there to the login screen.
		phoneStep(app, "13800000003");
		assertEquals("您在身份通合作网站做过身份验证\n可直接设置密码进行登录",
				((TextView) RegisterFlow.dialogView(app, "tipsText")).getText().toString());
		assertEquals(ResetPasswordActivity.class, dialogClick(app, "buttonNext").getClass());
		assertEquals(MyLoginActivity.class, passwordStep(app, "wang55", "wang55").getClass());
		assertEquals(HomeActivity.class, LoginFlow.login(app, "13800000003", "wang55").getClass());
	}
}
