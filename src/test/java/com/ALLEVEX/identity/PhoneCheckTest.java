/*
 * Tests the phone check (phone, name and optional ID number) opened from the home screen's query
 * tab. openPhoneCheck reaches SearchAndPhoneActivity, check fills the three fields, submits and
 * confirms the dialog, and text reads a TextView by id name. LoginServiceTest also calls
 * openPhoneCheck and text. The tests cover result types on CheckResultActivity, how the free count
 * shown on the check screen and the stored user's channel value change, a phone the backend does
 * not know, and the carrier prefix rule.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.CheckResultActivity;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.SearchAndPhoneActivity;
import com.ALLEVEX.identity.fragment.PhoneComparisonFragment;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone + name + ID check from the query tab, its result types, "55" and the carrier prefixes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCheckTest {

	/**
	 * Calls the query tab's click handler directly, passing null for the view.
	 */
	static Activity openPhoneCheck(AppDriver app) {
		((HomeActivity) app.current()).clickSearchAll(null);
		app.settle();
		// The phoneCheckEntry click must land on the check screen; every caller relies on this.
		Activity screen = app.click("phoneCheckEntry");
		assertEquals(SearchAndPhoneActivity.class, screen.getClass());
		return screen;
	}

	/**
	 * Submitting opens a confirmation dialog; QuerySupport.clickInDialog presses its tv_ok and
	 * returns the screen the app settles on.
	 */
	static Activity check(AppDriver app, String phone, String name, String idCard) {
		((TextView) app.view("et_phone")).setText(phone);
		((TextView) app.view("et_name")).setText(name);
		((TextView) app.view("et_idcard")).setText(idCard);
		app.click("submit");
		return QuerySupport.clickInDialog(app, "tv_ok");
	}

	static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void phoneCheckShowsItsResultAndUsesOneCount() throws Exception {
		// The other user is registered with this name, so phone, name and the returned ID number
		// all match.
		String other = "13760000102";
		String otherId = QuerySupport.register(other, "钱七");
		QuerySupport.register("13760000101", "李一");
		AppDriver app = QuerySupport.login("13760000101");
		openPhoneCheck(app);
		assertEquals("剩余免费次数：3 次", text(app, "free_time"));

		// all three agree: type 1
		Activity result = check(app, other, "钱七", otherId);
		assertEquals(CheckResultActivity.class, result.getClass());
		assertEquals("信息一致", text(app, "msg_consistent"));
		assertEquals("信息一致", text(app, "msg_consistent2"));
		assertEquals(other, text(app, "phone_number"));
		User user = (User) SharedPrefsUtils.getObject(result, "13760000101");
		// After one successful check the stored user's channel is "2", the same number the free
		// count shows next.
		assertEquals("2", user.getChannel());

		// back to the check; the name differs and no ID is given: type 4 with the ID row hidden
		app.click("finish");
		assertEquals("剩余免费次数：2 次", text(app, "free_time"));
		// The name differs and the ID is empty, so the ID row is hidden.
		check(app, other, "钱八", "");
		assertEquals("信息不一致", text(app, "msg_consistent"));
		assertFalse(app.view("ll_consistent2").isShown());
		assertEquals("手机号与姓名不一致,此手机号未用此姓名进行实名", text(app, "analysis"));
	}

	@Test
	public void unknownPhoneIsNotFoundAndKeepsTheCount() throws Exception {
		QuerySupport.register("13760000111", "李二");
		AppDriver app = QuerySupport.login("13760000111");
		openPhoneCheck(app);
		// A phone the backend does not know keeps the app on the check screen with a toast.
		Activity screen = check(app, "13760000119", "孙九", "");
		assertEquals(SearchAndPhoneActivity.class, screen.getClass());
		assertEquals("未查到该手机号的实名信息", ShadowToast.getTextOfLatestToast());
		// The current user is stored under the phone that cur_id holds.
		User user = (User) SharedPrefsUtils.getObject(screen, SharedPrefsUtils.getValue(screen,
				Config.getInstance().getConfigValue("cur_id"), ""));
		// A phone that is not found does not use a count: channel stays "3".
		assertEquals("3", user.getChannel());
	}

	@Test
	public void onlyMobileCarrierPrefixesAreChecked() {
		// A fragment that is never attached is enough, since the check works on the number alone.
		PhoneComparisonFragment fragment = new PhoneComparisonFragment();
		for (String ok : new String[] {"13412345678", "13912345678", "14712345678", "15212345678", "15712345678",
				"17812345678", "18212345678", "18812345678"})
			assertTrue(ok, fragment.isSupportedCarrierNumber(ok));
		// Rejected: prefixes 130, 133, 153, 180 and 177, and numbers of 10 or 12 digits.
		for (String no : new String[] {"13012345678", "13312345678", "15312345678", "18012345678", "17712345678",
				"1391234567", "139123456789"})
			assertFalse(no, fragment.isSupportedCarrierNumber(no));
	}

	@Test
	public void otherCarrierNumberGetsTheNoticeAndNoRequest() throws Exception {
		QuerySupport.register("13760000121", "李三");
		AppDriver app = QuerySupport.login("13760000121");
		openPhoneCheck(app);
		((TextView) app.view("et_phone")).setText("13312345678");
		((TextView) app.view("et_name")).setText("孙九");
		app.click("submit");
		// Refused numbers show a notice dialog, not a toast, and the app stays on the check
		// screen.
		TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals("目前仅支持移动号，请重新输入", notice.getText().toString());
		assertEquals(SearchAndPhoneActivity.class, app.current().getClass());
	}
}
