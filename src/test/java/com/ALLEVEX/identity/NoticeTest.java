/*
 * Checks the notice page and its JavaScript bridge. Two users are registered; the second logs in
 * at the backend and submits an ID-card check of the first user's identity, which creates a notice
 * for the first user. The test then logs in as the first user, seeds cur_notice, and opens
 * IdentifyInformedActivity. The WebView must load the notice asset with the activity bound as
 * "notice". The bridge methods are then called in the order the page's script uses them, and the
 * test posts the returned parameters itself to see the backend report the check.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.VerifySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.IdentifyInformedActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Scanner;

/** The notice page and its JS bridge "notice", which fetches the checks others made on the user's identity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest {

	@Test
	public void noticePageBridgeListsChecksOnTheUser() throws Exception {
		// The first user's ID number, also used below as the identity the second user checks.
		String id = idCode("19910303", "035");
		register("13740000051", "测试通知", id);
		register("13740000052", "测试查人", idCode("19910404", "036"));
		// the second user checks the first one's identity at the backend
		String base = cfg("ip_port");
		// The backend login gives the userId and token that the check submission needs.
		JSONObject other = JsonUtils.postJSON(base + cfg("login"), new JSONObject().put("loginName", "13740000052")
				.put("password", PASSWORD)).getJSONObject("result");
		// imgContent carries stubs/face.jpg, read from the working directory, as standard Base64.
		JsonUtils.postJSON(base + cfg("submitIdCardAuthenticateResult"), new JSONObject().put("userId", other.getString("userId"))
				.put("token", other.getString("token")).put("identityCardNumber", id).put("realName", "测试通知")
				.put("imgContent", java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(
						java.nio.file.Paths.get("stubs/face.jpg")))));

		AppDriver app = loginToCenter("13740000051");
		// Seeds the stored notices so getAppData has something to hand to the page.
		SharedPrefsUtils.putValue(app.current(), cfg("cur_notice"), "[{\"content\":\"新通知\"}]");
		IdentifyInformedActivity page = (IdentifyInformedActivity) app.start(new Intent(app.current(), IdentifyInformedActivity.class));
		WebView web = (WebView) app.view("identifyInfoWebView");
		assertEquals("file:///android_asset/notice/index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(page, shadowOf(web).getJavascriptInterface("notice"));
		// The "\\A" delimiter makes the Scanner return the whole asset as one token.
		try (InputStream in = page.getAssets().open("notice/index.html"); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String html = sc.next();
			assertTrue(html.contains("function newDisplay(") && html.contains("notice.getAjaxUrl(") && html.contains("notice.getAppData()"));
		}

		// what the page's script does with the bridge
		assertEquals("[{\"content\":\"新通知\"}]", page.getAppData());
		// The stored notices are handed out once; the second call gets an empty list.
		assertEquals("[]", page.getAppData());
		// "1" selects the refresh URL and "0" the load-more URL.
		assertEquals(base + cfg("refreshPushMessage"), page.getAjaxUrl("1"));
		assertEquals(base + cfg("getMorePushMessage"), page.getAjaxUrl("0"));
		String params = page.getAjaxParams();
		assertEquals(user().getNickname(), params);
		// The reply must mention that someone checked the user's identity.
		String reply = post(page.getAjaxUrl("1"), params);
		assertTrue(reply, reply.contains("核验了您的身份信息"));
		// The page calls this when it has loaded; settle runs the work it posts to the main
		// looper.
		page.WebViewFinishNotify();
		app.settle();

		app.click("info_prompt_close");
		assertEquals(View.GONE, app.view("info_prompt").getVisibility());
		assertEquals(HomeActivity.class, app.click("noticeBackHome").getClass());
	}

	/**
	 * Setting doOutput makes HttpURLConnection send a POST; the body is one form field,
	 * jsonParams, URL-encoded as UTF-8. The whole reply is read as one UTF-8 token, and an empty
	 * reply makes next() throw.
	 */
	private static String post(String url, String jsonParams) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("jsonParams=" + java.net.URLEncoder.encode(jsonParams, "UTF-8")).getBytes("UTF-8"));
		try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return sc.next();
		}
	}
}
