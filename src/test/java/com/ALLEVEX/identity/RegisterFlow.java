package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.activity.IdentifyActivity;
import com.ALLEVEX.identity.activity.MyLoginActivity;
import com.ALLEVEX.identity.activity.RegisterActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user on the registration screens (jobs A2-A5). Phones 1371000xxxx. */
final class RegisterFlow {

	private RegisterFlow() {
	}

	/** A valid ID number (born 1985-06-15, men for odd n), its sequence number n (0-999). */
	static String idCode(int n) {
		String s = "44030519850615" + String.format("%03d", n);
		return LoginFlow.withCheckCharacter(s);
	}

	/** Registers an identity on the backend for phone, as a user did earlier; returns its userId. */
	static String registerOnServer(String phone, String name, String idCode, String password) throws Exception {
		JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("registerDispute"),
				new JSONObject().put("mobile", phone).put("name", name).put("idCode", idCode));
		return LoginFlow.registerAccount(phone, name, idCode, password).getString("userId");
	}

	/** The last code the backend sent to this phone. */
	static String inbox(String phone) throws Exception {
		return LoginFlow.get(LoginFlow.cfg("ip_port") + "/stub/sms?to=" + phone).trim();
	}

	/** From the login screen to the registration screen. */
	static void openRegister(AppDriver app) {
		LoginFlow.guideSeen();
		assertEquals(MyLoginActivity.class, app.launch().getClass());
		assertEquals(RegisterActivity.class, app.click("register").getClass());
	}

	/** Types into a field as a user does: it takes the focus (which the host reports), then the text. */
	static void type(AppDriver app, String idName, String text) {
		TextView view = (TextView) app.view(idName);
		view.requestFocus();
		shadowOf(app.current()).setCurrentFocus(view);
		view.setText(text);
	}

	/** Taps a view; a short settle, as the code button's countdown keeps the screen busy. */
	static Activity tap(AppDriver app, String idName) {
		app.view(idName).performClick();
		return app.settle(3000);
	}

	/** Asks for a code for phone on the register screen (either mode); returns the code the phone got. */
	static String requestCode(AppDriver app, String phone) throws Exception {
		type(app, "phoneNumber", phone);
		tap(app, "codeTime");
		return inbox(phone);
	}

	/** Registration screen: phone, its code, next; returns the screen reached. */
	static Activity phoneStep(AppDriver app, String phone) throws Exception {
		String code = requestCode(app, phone);
		type(app, "vertifyCode", code);
		return tap(app, "phoneNext");
	}

	/** Identity screen: name and ID number, next. */
	static Activity identityStep(AppDriver app, String name, String idCode) {
		assertEquals(IdentifyActivity.class, app.current().getClass());
		type(app, "trueName", name);
		type(app, "idCode", idCode);
		return app.click("idNext");
	}

	/** Password screen (set or reset): the password twice, then its button. */
	static Activity passwordStep(AppDriver app, String password, String again) {
		type(app, "passWord", password);
		type(app, "vertifyPassW", again);
		return app.click("resetPasswordOk");
	}

	/** A view of the dialog on screen. */
	static View dialogView(AppDriver app, String idName) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(app.current().getResources().getIdentifier(idName, "id", app.current().getPackageName()));
	}

	/** Taps a view of the dialog on screen, then settles. */
	static Activity dialogClick(AppDriver app, String idName) {
		dialogView(app, idName).performClick();
		return app.settle();
	}

	static String text(AppDriver app, String idName) {
		return ((TextView) app.view(idName)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
