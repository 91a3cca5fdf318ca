/*
 * Covers the search-all flow from the query tab against the test backend. An ID photo taken
 * through the camera picker is recognised into a name and number, which the user may edit;
 * confirming runs a check that uses one free count and shows up in the check records. Edited
 * values that break the name or ID rules are refused before any count changes, and a refused
 * upload lands on the fail screen. With all three free counts spent, the start button offers a
 * purchase. The shared helpers open the flow and take the photo in the order each test needs.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.BuyUsageTimesActivity;
import com.ALLEVEX.identity.activity.CheckRecordActivity;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.IdCardCameraActivity;
import com.ALLEVEX.identity.activity.SearchAndPhoneActivity;
import com.ALLEVEX.identity.activity.SearchPlatformFailActivity;
import com.ALLEVEX.identity.activity.SearchPlatformSuccessActivity;
import com.ALLEVEX.identity.activity.VertifySuccessActivity;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search-all from the query tab: ID photo, recognition, edit, verify; counts and the buy prompt. */
@RunWith(RobolectricTestRunner.class)
public class SearchAllTest {

	/**
	 * Switches home to the search-all tab, then opens the search screen from its entry; callers
	 * check which activity that turns out to be.
	 */
	static Activity openSearchAll(AppDriver app) {
		((HomeActivity) app.current()).clickSearchAll(null);
		app.settle();
		return app.click("searchAllEntry");
	}

	static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** Start, camera in the picker, the camera's photo comes back to the search screen. */
	static Activity takeIdPhoto(AppDriver app) {
		// Start shows a popup picker whose camera choice opens the camera screen.
		app.click("startIdentify");
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.use_camera_IdCard).performClick();
		app.settle();
		// Rather than driving the camera, the helper checks that the camera screen was recorded
		// last and hands RESULT_OK back to the waiting search screen.
		assertEquals(IdCardCameraActivity.class.getSimpleName(), app.screens.get(app.screens.size() - 1));
		// What opens next depends on the upload: the success screen when the photo is recognised,
		// the fail screen when it is refused.
		return QuerySupport.returnResult(app, Activity.RESULT_OK);
	}

	@Test
	public void idPhotoIsRecognisedVerifiedCountedAndListed() throws Exception {
		String idCode = QuerySupport.register("13760000201", "周一");
		AppDriver app = QuerySupport.login("13760000201");
		assertEquals(SearchAndPhoneActivity.class, openSearchAll(app).getClass());
		// A new account starts with three free uses.
		assertEquals("剩余免费次数：3 次", text(app, "free_times"));

		assertEquals(SearchPlatformSuccessActivity.class, takeIdPhoto(app).getClass());
		assertEquals("周一", text(app, "searchName"));
		assertEquals(idCode, text(app, "searchId"));

		app.click("okSearchNext");
		// The OK in the confirm dialog runs the check and leads to the success screen.
		Activity result = QuerySupport.clickInDialog(app, "tv_ok");
		assertEquals(VertifySuccessActivity.class, result.getClass());
		// The stored user record reads 2 here, one below the 3 it still holds in the test where no
		// check runs.
		assertEquals("2", ((User) SharedPrefsUtils.getObject(result, "13760000201")).getUserId());

		// back on the search tab with one use fewer, and the check is in the records
		result.onBackPressed();
		app.settle();
		// The count went from 3 to 2 after this one check.
		assertEquals("剩余免费次数：2 次", text(app, "free_times"));
		assertEquals(CheckRecordActivity.class, app.click("search_recordList").getClass());
		ExpandableListView list = (ExpandableListView) app.view("auditList");
		// One check gives one group in the records; its first child holds the checked number and
		// the backend's match result.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		JSONObject record = (JSONObject) list.getExpandableListAdapter().getChild(0, 0);
		assertEquals(idCode, record.getString("checkedIdCode"));
		assertEquals("一致", record.getString("checkedResult"));
	}

	@Test
	public void editedValuesAreValidatedBeforeAnyCountIsUsed() throws Exception {
		QuerySupport.register("13760000211", "吴二");
		AppDriver app = QuerySupport.login("13760000211");
		openSearchAll(app);
		takeIdPhoto(app);
		((TextView) app.view("searchName")).setText("Wu");
		app.click("okSearchNext");
		assertEquals("姓名只能输入汉字和.分隔符", ShadowToast.getTextOfLatestToast());
		((TextView) app.view("searchName")).setText("吴二");
		((TextView) app.view("searchId")).setText("110105198013010012");
		app.click("okSearchNext");
		assertEquals("身份证号无效或不合法（字母X大写）", ShadowToast.getTextOfLatestToast());
		assertEquals(SearchPlatformSuccessActivity.class, app.current().getClass());
		// Still 3: neither refusal used up a count.
		assertEquals("3", ((User) SharedPrefsUtils.getObject(app.current(), "13760000211")).getUserId());
	}

	@Test
	public void refusedPhotoShowsTheFailScreen() throws Exception {
		QuerySupport.register("13760000231", "王四");
		AppDriver app = QuerySupport.login("13760000231");
		// the server no longer knows the session: it refuses the upload
		SharedPrefsUtils.putValue(app.current(), Config.getInstance().getConfigValue("cur_token"), "ended");
		openSearchAll(app);
		SearchPlatformFailActivity fail = (SearchPlatformFailActivity) takeIdPhoto(app);
		assertEquals("令牌无效或已过期，请重新获取", ShadowToast.getTextOfLatestToast());
		// The fail screen still shows the photo that was taken.
		assertNotNull(((ImageView) app.view("OCRFailImg")).getDrawable());
		fail.clickSearchBack(null);
		assertEquals(SearchAndPhoneActivity.class, app.settle().getClass());
	}

	@Test
	public void noUseLeftOffersToBuy() throws Exception {
		String idCode = QuerySupport.register("13760000221", "郑三");
		JSONObject me = QuerySupport.session("13760000221");
		// Each request sends a fresh copy of the session, so me is never changed; three such
		// checks use all three free counts before the app logs in.
		for (int i = 0; i < 3; i++)
			QuerySupport.post("/identify/validate/faceMobileCheck", new JSONObject(me.toString())
					.put("identityCardNumber", idCode).put("realName", "郑三").put("imgContent", "AAAA"));
		AppDriver app = QuerySupport.login("13760000221");
		openSearchAll(app);
		assertEquals("剩余免费次数：0 次", text(app, "free_times"));
		// With no uses left, start shows a dialog stating the balance, and its OK leads to the
		// purchase screen.
		app.click("startIdentify");
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals("账户剩余次数 0", content.getText().toString());
		assertEquals(BuyUsageTimesActivity.class, QuerySupport.clickInDialog(app, "tv_ok").getClass());
	}
}
