/*
 * Robolectric tests of the verification centre. Each test registers its own phone number on the
 * backend, signs in and opens the centre through VerifySupport. The tests then read item statuses,
 * star images and the star count. One test edits the saved User and comes back from the rules page
 * so the centre shows the new values. Another opens the stored-ID and phone readers, checks what
 * they display, and checks that the centre keeps its scroll position.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.VerifySupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.ReadIdCardActivity;
import com.ALLEVEX.identity.activity.ReadPhoneActivity;
import com.ALLEVEX.identity.activity.RulerInstructionActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** Verification centre and star rules, stored ID and phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyCenterTest {

	/**
	 * Returns the resource id the star's drawable was created from, so stars are compared against
	 * R.drawable constants rather than pixels.
	 */
	private static int star(AppDriver app, String id) {
		return shadowOf(((ImageView) app.view(id)).getDrawable()).getCreatedFromResId();
	}

	/** A new account's centre: one star, certificates not uploaded; star rules; back to Home. */
	@Test
	public void centreShowsNewAccountThenRulesAndHome() throws Exception {
		register("13740000001", "测试中心", idCode("19880615", "013"));
		AppDriver app = loginToCenter("13740000001");
		assertEquals("已认证", status(app, "phoneIdentify"));
		assertEquals("未认证", status(app, "eduIdentify"));
		for (String item : new String[] {"centerIdCardCheck", "centerDiplomaCheck", "centerPermitCheck"})
			assertEquals("未上传", status(app, item));
		assertEquals(R.drawable.star2, star(app, "VC_star1"));
		assertEquals("1/", text(app, "star_count"));
		assertEquals(2, user().getLoginCount());

		assertEquals(RulerInstructionActivity.class, app.click("VC_star1").getClass());
		assertEquals("file:///android_asset/star/star.html", shadowOf((WebView) app.view("rulerInstrction")).getLastLoadedUrl());
		app.current().onBackPressed();
		assertEquals(VerifyCenterActivity.class, app.settle().getClass());
		// Portrait identification needs the ID comparison first, so the click only shows a toast
		// and the centre stays on screen.
		app.click("PortraitIdentify");
		assertEquals("请先进行身份证比对", toast());
		app.current().onBackPressed();
		assertEquals(HomeActivity.class, app.settle().getClass());
	}

	/** Status codes: N 未上传, YN 已上传, YYN 未通过, others 已通过 with a star; each verified flag adds a star. */
	@Test
	public void statusLabelsAndStarCount() throws Exception {
		register("13740000002", "测试星级", idCode("19900101", "023"));
		AppDriver app = loginToCenter("13740000002");
		User user = user();
		user.setJob("YN");
		user.setHobby("YYN");
		user.setRemark("YYY");
		user.setEmailChecked("Y");
		user.setEduIdentified(true);
		user.setVerified(true);
		user.setFaceVerified(true);
		save(user);
		// The round trip through the rules page brings the centre back to the front, where it
		// shows the User saved above.
		app.click("VC_star1");
		app.current().onBackPressed();
		app.settle();
		assertEquals("已上传", status(app, "centerDiplomaCheck"));
		assertEquals("未通过", status(app, "centerDriverLicenseCheck"));
		assertEquals("已通过", status(app, "centerCarLicenseCheck"));
		assertEquals("已通过", status(app, "centerPermitCheck"));
		assertEquals("未上传", status(app, "centerPassportCheck"));
		assertEquals("已认证", status(app, "emailIdentify"));
		assertEquals("已认证", status(app, "centerSchoolCensus"));
		assertEquals(R.drawable.star7, star(app, "VC_star1"));
		assertEquals(R.drawable.star7, star(app, "VC_star2"));
		assertEquals("3.5/", text(app, "star_count"));
		assertEquals(7, user().getLoginCount());
	}

	/** Stored ID and phone, and the kept scroll position: stored ID (masked, age, zodiac, constellation, birth) and phone. */
	@Test
	public void readsStoredIdAndPhoneAndKeepsScroll() throws Exception {
		String id = idCode("19880615", "024");
		register("13740000003", "测试读取", id);
		AppDriver app = loginToCenter("13740000003");
		((ScrollView) app.view("scrollView")).scrollTo(0, 300);
		app.settle();

		assertEquals(ReadIdCardActivity.class, app.click("idRead").getClass());
		app.closeFinished(); // the centre, left for good, is stopped and keeps its position
		assertEquals("测试读取", text(app, "idReadResult_Name"));
		// The 18-character number keeps its first 12 characters and masks the last six. With
		// 110105 and 19880615 that hides the birth day, the sequence and the check character.
		assertEquals(id.substring(0, 12) + "******", text(app, "idReadResult_Card"));
		// Under GB 11643 the last sequence digit gives the sex: 024 ends in the even digit 4,
		// hence 女.
		assertEquals("女", text(app, "idReadResult_Sex"));
		Calendar now = Calendar.getInstance();
		// Age is the year difference, less one before the 15 June birthday. MONTH is zero-based,
		// so on 1 March the key is 3*100+1 = 301, which is below 615, and one is subtracted.
		int age = now.get(Calendar.YEAR) - 1988 - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < 615 ? 1 : 0);
		assertEquals(String.valueOf(age), text(app, "idReadResult_Age"));
		// 1988 is a dragon year, and 15 June falls in Gemini.
		assertEquals("龙", text(app, "idReadResult_Ani"));
		assertEquals("双子座", text(app, "idReadResult_Sta"));
		assertEquals("1988/06/15", text(app, "idReadResult_Birth"));
		app.click("idReadBack");
		assertEquals(VerifyCenterActivity.class, app.current().getClass());
		// Back from the reader, the centre still has the scroll offset that was set before it was
		// left.
		assertEquals(300, app.view("scrollView").getScrollY());

		assertEquals(ReadPhoneActivity.class, app.click("phoneIdentify").getClass());
		assertEquals("手机号", text(app, "title"));
		// The phone shows its first three and last four digits, with four spaced asterisks between
		// them.
		assertEquals("137 * * * * 0003", text(app, "message"));
		assertEquals(VerifyCenterActivity.class, app.click("phoneReadBack").getClass());
	}
}
