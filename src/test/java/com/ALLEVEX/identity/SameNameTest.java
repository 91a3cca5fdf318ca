/*
 * Drives the same-name search through the app against the test backend. It opens the tab and asks
 * the backend for the figures the embedded pages would show. It then runs a search into the result
 * web page, fires its timeout message and reads the search back from the records page. A second
 * test checks that a name in Latin letters is refused on the device and a sensitive word by the
 * server, and that the user stays on the tab.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.PersonActivity;
import com.ALLEVEX.identity.activity.SameNameRecordActivity;
import com.ALLEVEX.identity.activity.SameNameResultActivity;
import com.ALLEVEX.identity.fragment.SameNameFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/** Same-name search from its tab, its result page, its timeout, its records and its page bridge. */
@RunWith(RobolectricTestRunner.class)
public class SameNameTest {

	/**
	 * Clicks the home screen's same-name entry and, after settling, takes the fragment hosted in
	 * the content container; the cast assumes that container now holds the same-name fragment.
	 */
	static SameNameFragment openSameName(AppDriver app) {
		((HomeActivity) app.current()).clickSameName(null);
		app.settle();
		return (SameNameFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.fragContent);
	}

	/**
	 * Only the path of the page's URL is kept, so the request goes to the test backend whatever
	 * host the page would call; the params string must parse as a JSON object.
	 */
	static JSONObject askAsThePageDoes(String url, String params) throws Exception {
		return QuerySupport.post(URI.create(url).getPath(), new JSONObject(params));
	}

	@Test
	public void searchOpensTheResultPageAndIsRecorded() throws Exception {
		QuerySupport.register("13760000401", "蒋七");
		AppDriver app = QuerySupport.login("13760000401");
		SameNameFragment tab = openSameName(app);

		// the page's own figures through the bridge: the user's own name
		JSONObject mine = askAsThePageDoes(tab.getAjaxUrl(3), tab.getAjaxParams());
		assertEquals("蒋七", mine.getJSONObject("result").getString("name"));

		((TextView) app.view("searchSameName")).setText("张三");
		SameNameResultActivity result = (SameNameResultActivity) app.click("sameNameSearchLayout");
		String url = shadowOf((WebView) app.view("sameNameResultWebView")).getLastLoadedUrl();
		// The result URL carries the query as raw JSON-like text in its query string, with the
		// logged-in user's id first and the searched name last.
		assertTrue(url, url.startsWith("http://server.example:8080/identify/app/index.html?jsonParams={userId:'"));
		assertTrue(url, url.endsWith(",name:'张三'}"));
		// The braces, quotes and name are percent-encoded by hand so the raw URL becomes a valid
		// request; the page served must contain the count element.
		String page = QuerySupport.get(url.replace("{", "%7B").replace("}", "%7D").replace("'", "%27").replace("张三", "%E5%BC%A0%E4%B8%89"));
		assertTrue(page, page.contains("同名的人数：<b id=\"number\">"));

		// no page after 10 s: the timer's message shows the load-failed view
		java.lang.reflect.Field handler = SameNameResultActivity.class.getDeclaredField("uiHandler");
		// getDeclaredField with setAccessible reads the handler whatever its access, so the test
		// posts the timeout message itself instead of waiting 10 s.
		handler.setAccessible(true);
		((Handler) handler.get(result)).sendEmptyMessage(1);
		app.settle();
		assertTrue(app.view("loadFail").isShown());

		// back to the tab; the record button shows this search in the records page
		result.onBackPressed();
		// Back from the result returns to the activity that hosts the tab.
		assertEquals(PersonActivity.class, app.settle().getClass());
		SameNameRecordActivity records = (SameNameRecordActivity) app.click("sameNameRecordButton");
		assertEquals("file:///android_asset/sameNameRecord/index.html",
				shadowOf((WebView) app.view("sameNameRecordWebView")).getLastLoadedUrl());
		// The records page is a local asset, so its list is fetched here with the activity's own
		// URL and params; the one search made above is the first entry.
		JSONObject list = askAsThePageDoes(records.getAjaxUrl(), records.getAjaxParams());
		assertEquals("张三", list.getJSONArray("result").getJSONObject(0).getString("name"));
	}

	@Test
	public void namesAreCheckedHereAndByTheServer() throws Exception {
		QuerySupport.register("13760000411", "沈九");
		AppDriver app = QuerySupport.login("13760000411");
		openSameName(app);
		((TextView) app.view("searchSameName")).setText("Li");
		app.click("sameNameSearchLayout");
		// A Latin name breaks the name rule and is refused with a toast.
		assertEquals("姓名只能输入汉字和.分隔符", ShadowToast.getTextOfLatestToast());
		((TextView) app.view("searchSameName")).setText("测试敏感词");
		app.click("sameNameSearchLayout");
		// This name passes the character rule, so the refusal comes from the server's
		// sensitive-word check.
		assertEquals("查询内容含有敏感词", ShadowToast.getTextOfLatestToast());
		// Neither refusal opens the result page.
		assertEquals(PersonActivity.class, app.current().getClass());
	}
}
