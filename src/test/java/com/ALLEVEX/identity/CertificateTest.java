/*
 * Tests the certificate screens reached from the verify center (Uploading, Uploaded, Checked,
 * RetryUpload), with VerifySupport registering the account on the backend and logging in. A photo
 * reaches Uploading either through the system camera intent, where the test writes the image file
 * itself and then returns RESULT_OK, or through the app's own ID camera screen. The checks cover
 * the image held by BaseApplication, the user's flag strings such as "YN" and "YYY", points, and
 * the status text the center shows.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.VerifySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.SearchPlatformSuccessActivity;
import com.ALLEVEX.identity.activity.UploadIdCardItems;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.activity.Certificate.Checked;
import com.ALLEVEX.identity.activity.Certificate.RetryUpload;
import com.ALLEVEX.identity.activity.Certificate.Uploaded;
import com.ALLEVEX.identity.activity.Certificate.Uploading;
import com.ALLEVEX.identity.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Certificate upload, ID card comparison. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateTest {

	private static BaseApplication app() {
		// The running application, cast to reach the image it holds through getImg and setImg.
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Plays the system camera: the photo lands where Uploading asked, then the result goes back. */
	private static Activity takePhoto(AppDriver app) throws Exception {
		// The capture intent is only inspected, never run; the test supplies the photo at
		// photo_dir/uploading.jpg and then returns the result.
		app.click("UploadingButton");
		clickInDialog(app, "use_camera_IdCard");
		assertEquals("android.media.action.IMAGE_CAPTURE",
				shadowOf(app.current()).peekNextStartedActivityForResult().intent.getAction());
		File photo = new File(cfg("photo_dir"), "uploading.jpg");
		// mkdirs lets the copy succeed on a first run, and REPLACE_EXISTING lets later runs
		// overwrite the file.
		photo.getParentFile().mkdirs();
		Files.copy(new File("stubs/face.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return result(app, Activity.RESULT_OK);
	}

	/** A diploma photo from the camera is uploaded, shown, marked 已上传, and fetched again later. */
	@Test
	public void diplomaUploadedThenFetched() throws Exception {
		register("13740000011", "测试证件", idCode("19850301", "015"));
		AppDriver app = loginToCenter("13740000011");
		assertEquals(Uploading.class, app.click("centerDiplomaCheck").getClass());
		assertEquals("毕业证", text(app, "UploadingTitle"));
		assertNotNull(((ImageView) app.view("UploadingExpImg")).getDrawable());
		// The care-items link stays hidden for a diploma; the ID card test opens it.
		assertEquals(View.GONE, app.view("idUploadingCareItems").getVisibility());

		assertEquals(Uploaded.class, takePhoto(app).getClass());
		// After the upload the application holds the sent image, and the diploma flag becomes
		// "YN".
		String sent = app().getImg();
		assertFalse(sent.isEmpty());
		assertNotNull(((ImageView) app.view("UploadedImg")).getDrawable());
		assertEquals("YN", user().getDiplomaChecked());
		assertEquals(VerifyCenterActivity.class, app.click("uploadedBackCenter").getClass());
		assertEquals("已上传", status(app, "centerDiplomaCheck"));

		// With the held image cleared, tapping the entry again fetches it back, and it must equal
		// what was sent.
		app().setImg("");
		assertEquals(Uploaded.class, app.click("centerDiplomaCheck").getClass());
		assertEquals(sent, app().getImg());
		assertEquals("毕业证", text(app, "uploadedTitle"));
	}

	/** ID photo by the ID camera -> recognised -> confirmed -> photo comparison passes -> Checked, 已通过. */
	@Test
	public void idCardComparedAndChecked() throws Exception {
		register("13740000012", "测试身份", idCode("19870202", "016"));
		AppDriver app = loginToCenter("13740000012");
		assertEquals(Uploading.class, app.click("centerIdCardCheck").getClass());
		assertEquals(UploadIdCardItems.class, app.click("idUploadingCareItems").getClass());
		assertEquals("file:///android_asset/careitems/careitems.html",
				shadowOf((WebView) app.view("uploadIdCardItems")).getLastLoadedUrl());
		assertEquals(Uploading.class, app.click("uploadIdCardItemsBack").getClass());

		// For the ID card the app's own camera screen takes the photo, writes IDCard_name into
		// photo_dir and finishes back to Uploading; its RESULT_OK then opens the recognition
		// screen with the registered name.
		app.click("UploadingButton");
		clickInDialog(app, "use_camera_IdCard");
		assertTrue(app.screens.contains("IdCardCameraActivity"));
		assertEquals(Uploading.class, app.current().getClass());
		assertTrue(new File(cfg("photo_dir"), cfg("IDCard_name")).exists());
		assertEquals(SearchPlatformSuccessActivity.class, result(app, Activity.RESULT_OK).getClass());
		assertEquals("测试身份", text(app, "searchName"));
		assertEquals("YN", user().getIdCardChecked());

		// Confirming moves the flag from "YN" to "YYY", sets points to "2", and the center then
		// shows "1.5/" stars.
		assertEquals(Checked.class, app.click("okSearchNext").getClass());
		assertEquals(View.VISIBLE, app.view("nextLayout").getVisibility());
		assertEquals("YYY", user().getIdCardChecked());
		assertEquals("2", user().getPoints());
		assertEquals(VerifyCenterActivity.class, app.click("checkedBack").getClass());
		assertEquals("已通过", status(app, "centerIdCardCheck"));
		assertEquals("1.5/", text(app, "star_count"));
	}

	/** An upload the server refuses hides the progress and shows its message; 未通过 leads to RetryUpload. */
	@Test
	public void refusedUploadShowsMessageAndRetry() throws Exception {
		register("13740000013", "测试重传", idCode("19890909", "017"));
		AppDriver app = loginToCenter("13740000013");
		com.ALLEVEX.identity.model.User user = user();
		// The user's hobby string is set to "YYN" and saved before the center is revisited; after
		// that the driver-licence entry opens RetryUpload.
		user.setHobby("YYN");
		save(user);
		app.click("VC_star1");
		app.current().onBackPressed();
		app.settle();
		assertEquals(RetryUpload.class, app.click("centerDriverLicenseCheck").getClass());
		SharedPrefsUtils.putValue(app.current(), cfg("cur_userId"), "9999"); // the account is gone at the server
		assertEquals(Uploading.class, app.click("retryUploadButton").getClass());
		assertEquals("驾驶证", text(app, "UploadingTitle"));
		// The upload is refused, so Uploading stays, the server's message is toasted and the
		// progress dialog is closed.
		assertEquals(Uploading.class, takePhoto(app).getClass());
		assertEquals("用户不存在", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		app.current().onBackPressed();
		assertEquals(RetryUpload.class, app.settle().getClass());
	}
}
