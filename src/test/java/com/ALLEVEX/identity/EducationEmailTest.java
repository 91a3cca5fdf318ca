/*
 * Tests education and e-mail verification from the verify center. Education: the school name is
 * checked locally, each not-found answer lowers the monthly tries shown in a retry dialog, and an
 * accepted school marks the user verified and is shown on the read screen. E-mail: the address and
 * code length are checked, the code is fetched from the backend's sms endpoint, and the send
 * button counts down. Private timer fields are set by reflection to make the countdown and expiry
 * happen within the test.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.VerifySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.EduIdentifyActivity;
import com.ALLEVEX.identity.activity.EduIdentifySuccessActivity;
import com.ALLEVEX.identity.activity.EmailIdentifyActivity;
import com.ALLEVEX.identity.activity.EmailIdentifySuccessActivity;
import com.ALLEVEX.identity.activity.ReadPhoneActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Education and e-mail verification, with the school-name and e-mail checks, the countdown and the expiry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EducationEmailTest {

	private static String dialogText(AppDriver app, String id) {
		// Dialog views are looked up by id name in the current activity's resources, since the
		// dialog is not the activity's own layout.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(
				app.current().getResources().getIdentifier(id, "id", app.current().getPackageName()))).getText().toString();
	}

	/** While the e-mail timers tick the app never settles, so these steps run the main looper until the condition. */
	private static void tapUntil(AppDriver app, String id, BooleanSupplier done) {
		// A null id means just wait. The looper is idled every 50 ms until the condition holds or
		// 10 s pass, then once more; a timeout does not fail here, the next assertion does.
		if (id != null)
			app.view(id).performClick();
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			AppDriver.sleep(50);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void educationCheckedWithRetryThenRead() throws Exception {
		register("13740000021", "陈学文", "33010619950715123X");
		AppDriver app = loginToCenter("13740000021");
		assertEquals(EduIdentifyActivity.class, app.click("eduIdentify").getClass());
		assertEquals("陈学文", text(app, "eduName"));
		assertEquals("33010619950715123X", text(app, "eduIdCard"));
		assertEquals("本月剩余认证次数：3", text(app, "eduRemainingTimes"));

		// Both names are refused: the first has digits, the second has 21 characters, one over the
		// limit of 20.
		for (String bad : new String[] {"浙江大学123", "浙江大学浙江大学浙江大学浙江大学浙江大学浙"}) {
			type(app, "eduSchoolName", bad);
			app.click("eduIdentifyButton");
			assertEquals("毕业院校只能输入20个字母或汉字，可输入括号", toast());
		}
		type(app, "eduSchoolName", "北京大学");
		app.click("eduIdentifyButton");
		// Each not-found answer lowers the tries by one, 3 then 2 then 1; cancelling closes the
		// dialog.
		assertEquals("未查询到该学历信息\n本月剩余认证次数：2", dialogText(app, "eduRetryMessage"));
		clickInDialog(app, "eduRetry");
		assertEquals("未查询到该学历信息\n本月剩余认证次数：1", dialogText(app, "eduRetryMessage"));
		clickInDialog(app, "eduRetryCancel");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		type(app, "eduSchoolName", "浙江大学");
		// A school the backend knows passes, the user is education-verified and verifyInfo is "0".
		assertEquals(EduIdentifySuccessActivity.class, app.click("eduIdentifyButton").getClass());
		assertTrue(user().isEducationVerified());
		assertEquals("0", user().getVerifyInfo());
		assertEquals(VerifyCenterActivity.class, app.click("eduBackCenter").getClass());
		assertEquals("已认证", status(app, "eduIdentify"));
		assertEquals("1.5/", text(app, "star_count"));
		assertEquals(ReadPhoneActivity.class, app.click("eduIdentify").getClass());
		assertEquals("毕业院校", text(app, "title"));
		assertEquals("浙江大学", text(app, "message"));
	}

	@Test
	public void emailCodeSentAndVerifiedThenRead() throws Exception {
		register("13740000022", "测试邮箱", idCode("19920505", "018"));
		AppDriver app = loginToCenter("13740000022");
		assertEquals(EmailIdentifyActivity.class, app.click("emailIdentify").getClass());
		type(app, "emailAddress", "tester22@mail");
		app.click("sendEmailButton");
		assertEquals("请输入正确的邮箱地址", toast());

		type(app, "emailAddress", "tester22@mail.example");
		tapUntil(app, "sendEmailButton", () -> "邮箱验证码已发送到您的邮箱".equals(toast()));
		// The button reads 60 or 59 seconds depending on how soon the toast appeared, and it
		// cannot be clicked while counting.
		assertTrue(text(app, "sendEmailButton").matches("(60|59)秒"));
		assertFalse(app.view("sendEmailButton").isClickable());
		// A five-digit code gets the six-digit prompt.
		type(app, "emailCode", "12345");
		tapUntil(app, "emailVerifyButton", () -> true);
		assertEquals("请输入邮件中的6位验证码", toast());

		type(app, "emailCode", get(cfg("ip_port") + "/stub/sms?to=tester22@mail.example"));
		assertEquals(EmailIdentifySuccessActivity.class, app.click("emailVerifyButton").getClass());
		assertTrue(user().isEmailVerified());
		assertEquals(VerifyCenterActivity.class, app.click("emailBackCenter").getClass());
		assertEquals("已认证", status(app, "emailIdentify"));
		assertEquals(ReadPhoneActivity.class, app.click("emailIdentify").getClass());
		// The read screen shows the first five characters of the local part, then " * * * ", then
		// the domain; "ab" is shorter than five, so nothing comes before the stars.
		assertEquals("teste * * * @mail.example", text(app, "message"));
		Bundle shortAddress = new Bundle();
		shortAddress.putInt("type", 3);
		shortAddress.putString("email", "ab@mail.example");
		app.start(new Intent(app.current(), ReadPhoneActivity.class).putExtra("msg", shortAddress));
		assertEquals(" * * * @mail.example", text(app, "message"));
	}

	/** The send button counts down from 60 s and comes back at 0; a code past its expiry is not sent. */
	@Test
	public void countdownAndExpiry() throws Exception {
		register("13740000023", "测试倒计", idCode("19930606", "019"));
		AppDriver app = loginToCenter("13740000023");
		app.click("emailIdentify");
		EmailIdentifyActivity screen = (EmailIdentifyActivity) app.current();
		type(app, "emailAddress", "tester23@mail.example");
		// Waiting for "58秒" shows that the countdown is ticking.
		tapUntil(app, "sendEmailButton", () -> text(app, "sendEmailButton").equals("58秒"));
		assertEquals("58秒", text(app, "sendEmailButton"));

		// With one second left the countdown ends soon, the button text returns and it is
		// clickable again.
		setField(screen, "countdownSeconds", 1);
		tapUntil(app, null, () -> text(app, "sendEmailButton").equals("发送验证邮件"));
		assertEquals("发送验证邮件", text(app, "sendEmailButton"));
		assertTrue(app.view("sendEmailButton").isClickable());

		// With the expiry at one second the stored code becomes "失效"; the real code from the
		// backend is then refused and the user stays unverified.
		setField(screen, "expirySeconds", 1);
		tapUntil(app, null, () -> {
			try {
				return "失效".equals(getField(screen, "verifyCode"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		type(app, "emailCode", get(cfg("ip_port") + "/stub/sms?to=tester23@mail.example"));
		tapUntil(app, "emailVerifyButton", () -> true);
		assertEquals("验证码已失效，请重新发送验证邮件", toast());
		assertFalse(user().isEmailVerified());
		app.current().onBackPressed();
		assertEquals(VerifyCenterActivity.class, app.settle().getClass());
	}
}
