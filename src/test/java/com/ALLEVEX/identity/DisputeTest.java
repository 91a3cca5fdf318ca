/*
 * Tests moving an identity registered with one phone to another phone. The holder is first
 * registered straight on the backend; the app's register flow is then run with a new phone and the
 * same name and ID code, which leads to the dispute tips and on to an ID photo and a face check. A
 * system property names the face picture returned, and @After clears it so later tests get the
 * default. Three endings are tested: a matching face sets a new password, another face fails, and
 * a changed name is refused.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.RegisterFlow.dialogClick;
import static com.ALLEVEX.identity.RegisterFlow.identityStep;
import static com.ALLEVEX.identity.RegisterFlow.idCode;
import static com.ALLEVEX.identity.RegisterFlow.passwordStep;
import static com.ALLEVEX.identity.RegisterFlow.phoneStep;
import static com.ALLEVEX.identity.RegisterFlow.text;
import static com.ALLEVEX.identity.RegisterFlow.toast;
import static com.ALLEVEX.identity.RegisterFlow.type;
import static org.junit.Assert.assertEquals;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.IdCardCameraActivity;
import com.ALLEVEX.identity.activity.LivenessFailActivity;
import com.ALLEVEX.identity.activity.RecogniseSuccessActivity;
import com.ALLEVEX.identity.activity.RegisterDisputeSuccessActivity;
import com.ALLEVEX.identity.activity.RegisterDisputeTipsActivity;
import com.ALLEVEX.identity.activity.ResetPasswordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * An identity registered on another phone is moved to this one after an ID photo and a face
 * check. The identity's registered face is the backend's default face (face3.png); the camera
 * stand-in photographs the picture the test names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisputeTest {

	/**
	 * System property the helper sets to a picture under stubs/server before the register flow
	 * starts.
	 */
	private static final String FACE = "zaltevio.face.image";

	@After
	public void defaultFace() {
		System.clearProperty(FACE);
	}

	/** Holder registered on oldPhone; a user on newPhone enters the same identity and photographs his ID card. */
	private static AppDriver photographIdCard(String oldPhone, String newPhone, int n, String face) throws Exception {
		AppDriver app = new AppDriver();
		// The old phone gets password "abc123", which the success test later tries again to show
		// that login is refused.
		RegisterFlow.registerOnServer(oldPhone, "周大力", idCode(n), "abc123");
		System.setProperty(FACE, "stubs/server/" + face);
		RegisterFlow.openRegister(app);
		phoneStep(app, newPhone);
		assertEquals(RegisterDisputeTipsActivity.class, identityStep(app, "周大力", idCode(n)).getClass());
		// The tip masks the middle four digits of the old phone: 13710000020 gives "137 * * * *
		// 0020"; the lead sentence and line breaks are removed before comparing.
		assertEquals(oldPhone.substring(0, 3) + " * * * * " + oldPhone.substring(7) + "注册过身份通，您可以直接登录或重置密码",
				text(app, "disputeTips").replace("您的身份信息曾用手机号", "").replace("\n", ""));
		app.click("disputeChangePhone");
		// Choosing to take a photo opens the ID camera, which has already finished by the time the
		// app settles.
		dialogClick(app, "selectPhotoTake");
		assertEquals(IdCardCameraActivity.class, app.lastFinished.getClass());
		return app;
	}

	@Test
	public void disputedIdentityMovesToThisPhone() throws Exception {
		AppDriver app = photographIdCard("13710000020", "13710000021", 20, "face3.png");
		// returnResult hands that camera's result back to the waiting screen, which shows the
		// recognised identity.
		assertEquals(RecogniseSuccessActivity.class, app.returnResult().getClass());
		assertEquals("周大力", text(app, "searchName"));
		assertEquals(ResetPasswordActivity.class, app.click("okSearchNext").getClass());
		assertEquals(RegisterDisputeSuccessActivity.class, passwordStep(app, "zhou21", "zhou21").getClass());
		// notices kept for the account last used on this phone are not shown to the new one
		SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg("cur_userId"), "9999");
		// Signing in must reset the kept notices to "[]" and make the new phone the current id.
		SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg("cur_notice"), "[{\"content\":\"旧通知\"}]");
		assertEquals(HomeActivity.class, app.click("startIn").getClass());
		assertEquals("[]", SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg("cur_notice"), ""));
		assertEquals("13710000021", SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg("cur_id"), ""));
		// The old phone's login now gets errorCode "1003".
		assertEquals("the old phone no longer logs in", "1003", JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("login"),
				new JSONObject().put("loginName", "13710000020").put("password", "abc123")).getString("errorCode"));
	}

	@Test
	public void anotherFaceEndsOnLivenessFail() throws Exception {
		AppDriver app = photographIdCard("13710000022", "13710000023", 22, "face1.png");
		app.returnResult();
		assertEquals(LivenessFailActivity.class, app.click("okSearchNext").getClass());
	}

	@Test
	public void recognisedIdentityMustBeTheOneEntered() throws Exception {
		AppDriver app = photographIdCard("13710000024", "13710000025", 24, "face3.png");
		app.returnResult();
		// Changing the recognised name before confirming keeps the app on the recognition screen
		// with a toast.
		type(app, "searchName", "周小力");
		app.click("okSearchNext");
		assertEquals("认证信息与之前不符", toast());
		assertEquals(RecogniseSuccessActivity.class, app.current().getClass());
	}
}
