/*
 * Starts IdCardCameraActivity on its own and lets the main looper run so the capture fires after
 * the screen is shown. On success the photo is written to the photo_dir and IDCard_name paths from
 * Config and the result is OK. A system property names the picture to capture; a missing file
 * cancels with a toast and writes nothing.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.ALLEVEX.identity.activity.IdCardCameraActivity;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The ID card camera (capture stand-in) saves the photo where its callers read it. */
@RunWith(RobolectricTestRunner.class)
public class IdCardCameraTest {

	@After
	public void defaultCamera() {
		// The property is cleared after each test so a missing-picture setting cannot reach later
		// tests in the same JVM.
		System.clearProperty(LivenessDetectionFragment.IMAGE_PROPERTY);
	}

	private static File photo() {
		return new File(LoginFlow.cfg("photo_dir"), LoginFlow.cfg("IDCard_name"));
	}

	/** Started for a result, as IdentifyActivity / Uploading / RegisterDisputeTips start it; the capture comes once shown. */
	private static Activity capture() {
		new AppDriver();
		Activity camera = Robolectric.buildActivity(IdCardCameraActivity.class).setup().get();
		// Idling runs the capture posted after the screen is shown, which finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		return camera;
	}

	@Test
	public void capturedCardIsSavedAndReturned() {
		Activity camera = capture();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the bounds are decoded, enough to check the saved size without loading pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo().getPath(), size);
		assertEquals(240, size.outWidth);
		assertEquals(320, size.outHeight);
	}

	@Test
	public void captureWithoutFaceReturnsNothing() {
		// The named picture does not exist, so the camera must cancel.
		System.setProperty(LivenessDetectionFragment.IMAGE_PROPERTY, "stubs/no-such-picture.jpg");
		Activity camera = capture();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
		assertEquals("图片中无人脸", ShadowToast.getTextOfLatestToast());
		assertFalse(photo().exists());
	}
}
