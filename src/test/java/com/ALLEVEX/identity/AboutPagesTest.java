/*
 * Drives the About, contact and help screens end to end with AppDriver under Robolectric. Each
 * test clicks views by id name, lets the driver settle, and then checks which activity is current,
 * which URL a WebView loaded, and which intents were started. Each test that needs an account uses
 * its own phone number.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.ALLEVEX.identity.activity.AboutActivity;
import com.ALLEVEX.identity.activity.ContactCustomServiceActivity;
import com.ALLEVEX.identity.activity.FunctionIntroduceActivity;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.QuestionsActivity;
import com.ALLEVEX.identity.activity.SearchAndPhoneActivity;
import com.ALLEVEX.identity.activity.TermsAndPolicyActivity;
import com.ALLEVEX.identity.activity.UseHelpActivity;
import com.ALLEVEX.identity.base.BaseActivity;
import com.ALLEVEX.identity.fragment.PersonSetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About pages, contact, help pages; the manual version check in About. Phones 1372000xxxx. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutPagesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		// currentTab is static, so a value left by an earlier test in the same JVM would steer
		// Home to another tab.
		HomeActivity.currentTab = 0;
	}

	private static String url(AppDriver app, String webViewId) {
		return shadowOf((WebView) app.view(webViewId)).getLastLoadedUrl();
	}

	private static String title(AppDriver app) {
		return ((BaseActivity) app.current()).titleText.getText().toString();
	}

	/** Home's profile tab of a new account, then About. */
	private static AppDriver about(String phone) throws Exception {
		AppDriver app = HomeTest.home(phone);
		app.click("person_set");
		// click settles and returns the current activity, so comparing its class checks that About
		// opened.
		assertEquals(AboutActivity.class, app.click("IDAbout").getClass());
		return app;
	}

	/** About opens its function introduction and terms pages (bundled HTML) and comes back; back leads to Home's profile tab. */
	@Test
	public void aboutPagesOpenAndReturn() throws Exception {
		AppDriver app = about("13720000021");
		assertEquals("关于身份通", title(app));
		assertEquals(View.VISIBLE, app.view("update_about").getVisibility()); // 335 is out
		assertEquals(FunctionIntroduceActivity.class, app.click("instructions").getClass());
		assertEquals("file:///android_asset/function/function.html", url(app, "function"));
		// Opening the asset proves the page is bundled: a missing file makes open throw an
		// IOException, which fails the test.
		app.current().getAssets().open("function/function.html").close();
		assertEquals(AboutActivity.class, app.click("function_back").getClass());
		assertEquals(TermsAndPolicyActivity.class, app.click("policy").getClass());
		assertEquals("file:///android_asset/policy/policy.html", url(app, "policy"));
		app.current().getAssets().open("policy/policy.html").close();
		// onBackPressed only finishes the page; settle then pops it off the driver's stack and
		// resumes About.
		app.current().onBackPressed();
		assertEquals(AboutActivity.class, app.settle().getClass());
		Activity home = app.click("iv_titlebar_back");
		assertEquals(HomeActivity.class, home.getClass());
		// Back from About must land on Home with the profile tab, index 2, selected.
		assertEquals(2, HomeActivity.currentTab);
		assertTrue(HomeTest.fragment(home, PersonSetFragment.class).isVisible());
	}

	/** In About, 版本更新 fetches version.xml and prompts for the newer version, or says it is the latest; the row works again after each. */
	@Test
	public void manualVersionCheck() throws Exception {
		AppDriver app = about("13720000022");
		// Dialogs shown by earlier steps are counted first, so the check looks only at the
		// increase.
		int shown = ShadowDialog.getShownDialogs().size();
		app.click("versionUpdate");
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("identity_3.3.5.apk", VersionUpdateTest.text(prompt, R.id.newVersionInfo));
		// The row must stay clickable after the prompt, so that a second check can run.
		assertTrue(app.view("versionUpdate").isClickable());

		// With the server version set to 334, the same click must give the 已经是最新版本 toast and add
		// no further dialog.
		VersionUpdateTest.serverVersion(334);
		try {
			app.click("versionUpdate");
			assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertTrue(app.view("versionUpdate").isClickable());
		} finally {
			// Puts 335 back even when an assertion fails, so tests run after this one see it.
			VersionUpdateTest.serverVersion(335);
		}
	}

	/** Contact customer service dials (when a dialer is installed) or mails the shown address; back to the profile tab. */
	@Test
	public void contactCustomService() throws Exception {
		AppDriver app = HomeTest.home("13720000023");
		app.click("person_set");
		assertEquals(ContactCustomServiceActivity.class, app.click("contactCustomerService").getClass());
		assertEquals("联系客服", title(app));
		Activity screen = app.current();
		app.view("service_phonenumber").performClick();
		app.view("service_mail").performClick();
		// With no handler registered, both clicks start nothing, which the null next-started
		// activity shows.
		assertEquals(null, shadowOf(screen).getNextStartedActivity()); // no dialer or mail app: nothing happens
		// install registers a resolver entry for exactly this intent; after that, the phone row's
		// click must start an equal intent.
		Intent dial = install("com.android.dialer", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
		app.view("service_phonenumber").performClick();
		// filterEquals compares action, data, type, component, package and categories, but not
		// extras.
		assertTrue(dial.filterEquals(shadowOf(screen).getNextStartedActivity()));
		install("com.android.email", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example")));
		app.view("service_mail").performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());

		Activity home = app.click("iv_titlebar_back");
		assertEquals(HomeActivity.class, home.getClass());
		assertTrue(HomeTest.fragment(home, PersonSetFragment.class).isVisible());
	}

	/**
	 * Makes the shadow package manager resolve the given intent to a fake activity named package +
	 * .Main, and returns that intent so the caller can compare against it.
	 */
	private Intent install(String packageName, Intent handled) {
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = packageName;
		handler.activityInfo.name = packageName + ".Main";
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(handled, handler);
		return handled;
	}

	/** The help page by source (ID check: usage help, phone check: name help) routes back to that tab; the login questions page. */
	@Test
	public void helpPagesRouteBack() {
		AppDriver app = new AppDriver();
		// Each row holds the source extra, the page URL that source must load, and the backFrom
		// value the back intent must carry: 0 for search, 1 for phone_check.
		String[][] cases = {{"search", "file:///android_asset/useHelp/useHelp.html", "0"},
				{"phone_check", "file:///android_asset/nameHelp/index.html", "1"}};
		for (String[] c : cases) {
			Activity help = app.start(new Intent(ctx, UseHelpActivity.class).putExtra("source", c[0]));
			assertEquals(c[1], url(app, "useHelpView"));
			app.view("useHelp_back").performClick();
			Intent back = shadowOf(help).getNextStartedActivity();
			assertEquals(SearchAndPhoneActivity.class.getName(), back.getComponent().getClassName());
			assertEquals(Integer.parseInt(c[2]), back.getBundleExtra("back").getInt("backFrom"));
			assertTrue(help.isFinishing());
			// Settling removes the finished help page from the stack before the next case starts
			// its own.
			app.settle();
		}

		Activity questions = app.start(new Intent(ctx, QuestionsActivity.class));
		app.view("customPhone").performClick();
		// The call intent is started even though no dialer was registered, unlike the dial on the
		// contact page.
		Intent call = shadowOf(questions).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		install("com.android.email", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example")));
		app.view("customEmail").performClick();
		Intent mail = shadowOf(questions).getNextStartedActivity();
		assertEquals("mailto:support@mail.example", mail.getDataString());
		assertEquals("身份通3.3.4问题", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		app.view("questions_back").performClick();
		// Back must hand RESULT_OK to the caller and finish the page.
		assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
		assertTrue(questions.isFinishing());
	}
}
