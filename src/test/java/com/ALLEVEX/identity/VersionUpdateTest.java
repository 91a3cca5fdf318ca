/*
 * Tests of the update check at Home. serverVersion changes what the backend's version.xml
 * announces. homeWithVersion writes a version.xml straight into the preferences and opens Home.
 * The tests then inspect the prompt dialog, the badge, the download progress and the install
 * intent. The static tab index and the prompt's skip flag are reset before every test so no test
 * inherits another's state. Downloads take real time, so waitFor drains the main looper and polls
 * until the expected dialog or intent appears.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.UpdateManager;
import com.ALLEVEX.identity.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

/** Version check and update prompt at Home (the manual check is in AboutPagesTest). Phones 1372000xxxx. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersionUpdateTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		HomeActivity.currentTab = 0;
		new UpdateManager(ctx).setSkipPrompt(false);
	}

	/**
	 * Builds a version.xml in which the APK name fills both <name> and the last segment of the
	 * download URL. Force 1 marks a forced update.
	 */
	static String xml(int version, int force, String apk) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <version>" + version + "</version>\n  <name>" + apk
				+ "</name>\n  <url>http://server.example:8080/identify/download/" + apk + "</url>\n  <force>" + force + "</force>\n</update>\n";
	}

	/** Sets the versionCode the backend's version.xml announces (the seed's is 335; the app is 334). */
	static void serverVersion(int code) throws Exception {
		backend.BackendServer.start();
		// The backend's stub endpoint swaps the announced versionCode. equalVersionBringsNoPrompt
		// restores 335 in finally so that later tests see the seed value again.
		LoginFlow.get(LoginFlow.cfg("ip_port") + "/stub/version?code=" + code);
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 s in all, idling the main looper each
	 * round so posted callbacks run. Returns the first non-null value; otherwise it fails the
	 * test.
	 */
	static <T> T waitFor(Supplier<T> what) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T found = what.get();
			if (found != null)
				return found;
			AppDriver.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Home of a user with no account, the banner and version.xml prefs as the login leaves them. */
	private Activity homeWithVersion(AppDriver app, String versionXml) {
		// Writes the preferences a login would leave, then starts Home directly without signing
		// in.
		SharedPrefsUtils.putValue(ctx, "banner", LoginFlow.cfg("ip_port") + "/identify/banner/banner1.png");
		SharedPrefsUtils.putValue(ctx, LoginFlow.cfg("version_xml"), versionXml);
		return app.start(new Intent(ctx, HomeActivity.class));
	}

	/** A newer version.xml brings the prompt at Home; 立即更新 downloads the APK from the backend with its progress and installs it. */
	@Test
	public void newerVersionPromptsAndDownloads() throws Exception {
		AppDriver app = HomeTest.home("13720000011");
		// The seed announces 335 against the installed 334, so the login records update_if true
		// and Home shows the badge and the prompt.
		assertTrue(SharedPrefsUtils.getValue(ctx, LoginFlow.cfg("update_if"), false));
		assertEquals(View.VISIBLE, app.view("new_message").getVisibility());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("identity_3.3.5.apk", text(prompt, R.id.newVersionInfo));
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.updateCancle).getVisibility());

		prompt.findViewById(R.id.updateOK).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(prompt, progress);
		assertNotNull(progress.findViewById(R.id.update_progress));
		Activity home = app.current();
		// The install screen starts only after the download ends, hence the wait.
		Intent install = waitFor(() -> shadowOf(home).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path names the saved file, whose bytes must equal what the backend
		// served.
		File apk = new File(install.getData().getPath());
		assertEquals("identity_3.3.5.apk", apk.getName());
		assertEquals("stand-in APK identity_3.3.5.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		int percent = ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress();
		// Progress is read after the download, so it sits near 100, and the label must mirror the
		// bar as the number plus %.
		assertTrue(percent > 90);
		assertEquals(percent + "%", text(progress, R.id.tv_update_percent));
		// Once the installer starts, the progress dialog is closed and the app kills its own
		// process, which ShadowProcess records.
		assertFalse(progress.isShowing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** When version.xml announces the installed version, Home shows neither the prompt nor the badge. */
	@Test
	public void equalVersionBringsNoPrompt() throws Exception {
		serverVersion(334);
		try {
			AppDriver app = HomeTest.home("13720000012");
			assertFalse(SharedPrefsUtils.getValue(ctx, LoginFlow.cfg("update_if"), true));
			Dialog latest = ShadowDialog.getLatestDialog();
			// Another dialog may be the latest one, so only the prompt's newVersionInfo view is
			// ruled out.
			assertTrue(latest == null || latest.findViewById(R.id.newVersionInfo) == null);
			assertEquals(View.GONE, app.view("new_message").getVisibility());
		} finally {
			serverVersion(335);
		}
	}

	/** Only a versionCode above the installed one (334) is an update; a missing or broken version.xml is none. */
	@Test
	public void versionComparison() {
		UpdateManager manager = new UpdateManager(ctx);
		// 335 above 334 is an update. Equal and lower codes, an empty string, XML without
		// <version> and non-XML text all return false.
		assertTrue(manager.checkVersion(xml(335, 0, "a.apk")));
		assertFalse(manager.checkVersion(xml(334, 0, "a.apk")));
		assertFalse(manager.checkVersion(xml(300, 0, "a.apk")));
		assertFalse(manager.checkVersion(""));
		assertFalse(manager.checkVersion("<update><name>a.apk</name></update>"));
		assertFalse(manager.checkVersion("not xml"));
	}

	/** The prompt shows once per login: "later" skips it for new Home screens until the app is closed. */
	@Test
	public void laterSkipsThePromptUntilExit() {
		AppDriver app = new AppDriver();
		homeWithVersion(app, xml(335, 0, "a.apk"));
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.updateCancle).performClick();
		assertFalse(prompt.isShowing());
		// The later button closes the prompt and sets the skip flag that new Home screens check.
		assertTrue(new UpdateManager(ctx).isSkipPrompt());
		// With update_guide false, the count of shown dialogs must stay the same across the second
		// Home, showing that no prompt appeared.
		SharedPrefsUtils.putValue(ctx, LoginFlow.cfg("update_guide"), false);
		int shown = ShadowDialog.getShownDialogs().size();
		homeWithVersion(app, xml(335, 0, "a.apk")); // another screen comes back to Home
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		app.current().onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the exit dialog finishes Home and clears the skip flag, so the next launch
		// prompts again.
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.current().isFinishing());
		assertFalse(new UpdateManager(ctx).isSkipPrompt());
	}

	/** Forced update (force 1): no "later" button, and when the download fails, confirming closes Home. */
	@Test
	public void forcedUpdateClosesHomeWhenTheDownloadFails() {
		AppDriver app = new AppDriver();
		// Force 1 with an APK name the backend does not serve makes the download fail.
		Activity home = homeWithVersion(app, xml(400, 1, "missing.apk"));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(View.INVISIBLE, prompt.findViewById(R.id.updateCancle).getVisibility());
		prompt.findViewById(R.id.updateOK).performClick();
		// Finds the failure AlertDialog by its title, so any other dialog shown in the meantime is
		// not taken for it.
		AlertDialog failed = waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && "下载失败,请稍后再试".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
					? (AlertDialog) d : null;
		});
		// Home stays open until the failure is confirmed. Its negative button then finishes Home,
		// and the tab index is still 0.
		assertFalse(home.isFinishing());
		failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(0, HomeActivity.currentTab);
	}
}
