/*
 * Exercises the ID back-track page reached from Home's person info. One test has a second user run
 * a face check on the first user's ID. The first user then opens the page, and the test posts the
 * fragment's own ajax params to its URL as the page script would, expecting one listed check. The
 * result handed back is kept for the next visit. The other test posts for an ID with no checks and
 * confirms that the error dialog's OK leads home.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.fragment.IdBackTrackFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;

/** ID back-track: the page asks with the user's own ID and name; the result is kept; no data leads home. */
@RunWith(RobolectricTestRunner.class)
public class IdBackTrackTest {

	/**
	 * The fragment is looked up by its container fragContent once the started screen has settled.
	 */
	static IdBackTrackFragment openIdBackTrack(AppDriver app) {
		((HomeActivity) app.current()).clickPersonInfo(null);
		app.settle();
		return (IdBackTrackFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.fragContent);
	}

	@Test
	public void checksOthersMadeOnTheUsersIdAreListed() throws Exception {
		String idCode = QuerySupport.register("13760000501", "杨十");
		QuerySupport.register("13760000502", "朱一");
		JSONObject other = QuerySupport.session("13760000502");
		// The other user's session posts a face check with this user's ID and name, which is the
		// one record the list should show.
		QuerySupport.post("/identify/validate/faceMobileCheck", other.put("identityCardNumber", idCode)
				.put("realName", "杨十").put("imgContent", "AAAA"));

		AppDriver app = QuerySupport.login("13760000501");
		IdBackTrackFragment tab = openIdBackTrack(app);
		JSONObject params = new JSONObject(tab.getAjaxParams());
		assertEquals(idCode, params.getString("idCode"));
		assertEquals("杨十", params.getString("name"));
		// Only the path is taken from the ajax URL, because QuerySupport.post is given backend
		// paths.
		JSONObject reply = QuerySupport.post(URI.create(tab.getAjaxUrl()).getPath(), params);
		assertEquals(1, reply.getJSONObject("result").getInt("total"));
		assertEquals("身份通用户朱一", reply.getJSONObject("result").getJSONArray("list").getJSONObject(0).getString("industry"));

		// the page keeps its result; the next visit gets it back before asking again
		tab.setAjaxResult(reply.getJSONObject("result").toString());
		app.current().onBackPressed();
		app.settle();
		assertEquals(reply.getJSONObject("result").toString(), openIdBackTrack(app).getAjaxResult());
	}

	@Test
	public void noChecksOnTheIdLeadsBackHome() throws Exception {
		QuerySupport.register("13760000511", "秦二");
		AppDriver app = QuerySupport.login("13760000511");
		IdBackTrackFragment tab = openIdBackTrack(app);
		JSONObject reply = QuerySupport.post(URI.create(tab.getAjaxUrl()).getPath(), new JSONObject(tab.getAjaxParams()));
		// showErrorMessage is called directly with the backend's message, as the page script
		// would.
		tab.showErrorMessage(reply.getString("errorMessage"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无个人身份核验统计数据", reply.getString("errorMessage"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(HomeActivity.class, app.settle().getClass());
	}
}
