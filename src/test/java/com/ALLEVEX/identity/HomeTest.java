package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.ExploreResultActivity;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.IdentifyInformedActivity;
import com.ALLEVEX.identity.activity.PersonActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.activity.Certificate.Uploading;
import com.ALLEVEX.identity.base.BaseActivity;
import com.ALLEVEX.identity.fragment.ExploreFragment;
import com.ALLEVEX.identity.fragment.HomeFragment;
import com.ALLEVEX.identity.fragment.PersonSetFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Home shell, banners and grid, invite friends, explore. Phones 1372000xxxx. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Before
	public void freshProcess() {
		HomeActivity.currentTab = 0; // statics of an earlier test's app, as a new process would have
	}

	private static String userId;

	/** Registers the phone and signs in through the app: Home. */
	static AppDriver home(String phone) throws Exception {
		AppDriver app = new AppDriver();
		userId = LoginFlow.register(phone, "abc123");
		assertEquals(HomeActivity.class, LoginFlow.launchAndLogin(app, phone, "abc123").getClass());
		return app;
	}

	/** Home's fragment of that tab (its fields homeFragment, exploreFragment, personSetFragment). */
	static <T extends Fragment> T fragment(Activity home, Class<T> type) throws Exception {
		String name = type.getSimpleName();
		java.lang.reflect.Field field = HomeActivity.class.getDeclaredField(Character.toLowerCase(name.charAt(0)) + name.substring(1));
		field.setAccessible(true);
		return type.cast(field.get(home));
	}

	/** Home opens on the home tab with the backend's banners loaded and scrolling; each tab shows; back asks to exit. */
	@Test
	public void homeShowsBannersAndEachTab() throws Exception {
		AppDriver app = home("13720000001");
		ImagePipeline.waitForIdle(5000);
		app.settle();
		ViewPager pager = (ViewPager) app.view("bannerVp");
		assertEquals(2000, pager.getCurrentItem()); // 2 banners x 1000, the first banner
		java.util.Set<String> shown = new java.util.TreeSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			SimpleDraweeView banner = (SimpleDraweeView) pager.getChildAt(i);
			assertTrue(banner.getDrawable() instanceof BitmapDrawable); // loaded, not the placeholder
			shown.add(banner.getImageUri().toString());
		}
		assertEquals("[http://server.example:8080/identify/banner/banner1.png, http://server.example:8080/identify/banner/banner2.png]",
				shown.toString());
		LinearLayout dots = (LinearLayout) app.view("l_dots");
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // auto-scroll
		assertEquals(2001, pager.getCurrentItem());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		Activity home = app.current();
		assertTrue(fragment(home, HomeFragment.class).isVisible());
		app.click("explore");
		assertTrue(fragment(home, ExploreFragment.class).isVisible());
		assertTrue(fragment(home, HomeFragment.class).isHidden());
		assertEquals("file:///android_asset/explore/index.html", shadowOf((WebView) app.view("userExplore")).getLastLoadedUrl());
		app.click("person_set");
		assertTrue(fragment(home, PersonSetFragment.class).isVisible());
		assertTrue(fragment(home, ExploreFragment.class).isHidden());
		app.click("home");
		assertTrue(fragment(home, HomeFragment.class).isVisible());

		home.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认要关闭身份通？\n", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(0, HomeActivity.currentTab);
	}

	/** Each grid cell opens its screen: PersonActivity tabs 0/1/2/5, the verify centre, or (not yet verified) the ID card upload. */
	@Test
	public void gridCellsOpenTheirScreens() throws Exception {
		AppDriver app = home("13720000002");
		Activity home = app.current();
		String[] cells = {"grid_row1_col1", "grid_row1_col2", "grid_row1_col3", "grid_row2_col1"};
		int[] tabs = {0, 1, 2, 5};
		for (int i = 0; i < cells.length; i++) {
			app.view(cells[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(PersonActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(tabs[i], next.getBundleExtra("back").getInt("backFrom"));
		}
		app.view("grid_row2_col3").performClick();
		Intent center = shadowOf(home).getNextStartedActivity();
		assertEquals(VerifyCenterActivity.class.getName(), center.getComponent().getClassName());
		assertEquals("home", center.getStringExtra("source"));

		app.view("grid_row2_col2").performClick(); // identity info needs ID card + portrait first
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("请您先完成", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(null, shadowOf(home).peekNextStartedActivity());
		tip.findViewById(R.id.tv_ok).performClick();
		Intent upload = shadowOf(home).getNextStartedActivity();
		assertEquals(Uploading.class.getName(), upload.getComponent().getClassName());
		assertEquals("身份证", upload.getBundleExtra("msg").getString("title"));
		assertEquals("vertifyCenter", upload.getStringExtra("backPrevious"));
		assertFalse(IdentifyInformedActivity.class.getName().equals(upload.getComponent().getClassName()));
	}

	/** The invite row hands the text and link to the share chooser, writes the share logo, and is enabled again. */
	@Test
	public void inviteFriendsSharesTheAppLink() throws Exception {
		AppDriver app = home("13720000003");
		View row = app.view("inviteFriends");
		row.performClick();
		assertFalse(row.isClickable());
		Intent chooser = shadowOf(app.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("个人信息管家", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("身份通提供身份保护、证件核验、实名授权等服务，现在体验有惊喜！\nhttp://a.app.qq.com/o/simple.jsp?pkgname=com.ALLEVEX.identity",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(new File(LoginFlow.cfg("photo_dir"), LoginFlow.cfg("logo")).length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.isClickable());
		row.performClick(); // a second tap at once is skipped, the row still comes back
		assertEquals(null, shadowOf(app.current()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.isClickable());
	}

	/** The explore page's bridge gives the call and its params; its result opens ExploreResultActivity; back returns to the explore tab. */
	@Test
	public void exploreBridgeOpensTheResultPage() throws Exception {
		AppDriver app = home("13720000004");
		app.click("explore");
		WebView page = (WebView) app.view("userExplore");
		ExploreFragment explore = (ExploreFragment) shadowOf(page).getJavascriptInterface("explore");
		assertEquals("http://server.example:8080/identify/record/clickedExplore", explore.getAjaxUrl());
		JSONObject params = new JSONObject(explore.getAjaxParams());
		assertEquals(userId, params.getString("userId"));
		assertEquals("Android", params.getString("os"));
		assertEquals("3.3.4", params.getString("appVersion"));
		// what the page's script does: post the params, then hand the result to the app
		JSONObject reply = QuerySupport.post("/identify/record/clickedExplore", params).getJSONObject("result");
		explore.setAjaxResult(reply.getString("url"), reply.getString("title"));
		Activity result = app.settle();
		assertEquals(ExploreResultActivity.class, result.getClass());
		assertEquals("身份小课堂", ((BaseActivity) result).titleText.getText().toString());
		WebView web = (WebView) app.view("exploreResultWebView");
		assertEquals("http://server.example:8080/identify/explore/index.html", shadowOf(web).getLastLoadedUrl());

		// the WebView reports the load: a loading dialog while it runs (back closes it), the page when done, the error view on failure
		shadowOf(web).getWebViewClient().onPageStarted(web, reply.getString("url"), null);
		BaseActivity screen = (BaseActivity) result;
		assertTrue(screen.progressDialog.isShowing());
		assertEquals(View.GONE, web.getVisibility());
		screen.progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, screen.progressDialog);
		shadowOf(web).getWebViewClient().onPageStarted(web, reply.getString("url"), null);
		shadowOf(web).getWebViewClient().onPageFinished(web, reply.getString("url"));
		assertEquals(null, screen.progressDialog);
		assertEquals(View.VISIBLE, web.getVisibility());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", reply.getString("url"));
		assertEquals(View.VISIBLE, app.view("exploreLoadFail").getVisibility());

		app.click("iv_titlebar_back");
		Activity home = app.current();
		assertEquals(HomeActivity.class, home.getClass());
		assertEquals(1, HomeActivity.currentTab);
		assertTrue(fragment(home, ExploreFragment.class).isVisible());
	}
}
