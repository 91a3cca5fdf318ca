/*
 * Tests portrait liveness and face comparison in PortraitIdentifyActivity. FacePayFlow signs in a
 * user whose face is registered. The image the liveness fragment feeds in is chosen through the
 * system property LivenessDetectionFragment.IMAGE_PROPERTY, which the @After method clears. The
 * tests check the result screen, the user's stored agreed flag and the backend's portrait flag,
 * retry after a failed comparison or a server error, and the dispute path ending in a password
 * reset. The last two tests read the private verifier field and feed it frame batches directly, to
 * check when the comparison starts and which frame it uses.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.LivenessFailActivity;
import com.ALLEVEX.identity.activity.LivenessSuccessActivity;
import com.ALLEVEX.identity.activity.PortraitIdentifyActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Portrait liveness and comparison against the registered face (face SDK stand-in). Phones 13750000101.. */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

	/**
	 * The property is JVM-wide, so without clearing it, another face set by one test would carry
	 * into the next.
	 */
	@After
	public void defaultCamera() {
		System.clearProperty(LivenessDetectionFragment.IMAGE_PROPERTY);
	}

	/** As the verification centre's portrait item opens it. */
	private static Intent portrait() {
		// The "source" extra set to "home" is what the verification centre's portrait item sends.
		return new Intent(RuntimeEnvironment.getApplication(), PortraitIdentifyActivity.class).putExtra("source", "home");
	}

	@Test
	public void registeredFacePassesAndShowsItsScore() throws Exception {
		AppDriver app = FacePayFlow.signedIn("13750000101");
		// With the property unset, the registered face is used and the app goes straight to the
		// success screen.
		assertEquals(LivenessSuccessActivity.class, app.start(portrait()).getClass());
		assertEquals("100%", FacePayFlow.text(app, "likeDegree"));
		assertTrue(FacePayFlow.user().isAgreed());
		assertEquals("Y", FacePayFlow.serverUser().getString("isPortraitComparisonAuthenticated"));
		// The portrait screen opened only once, so no retry happened along the way.
		assertEquals(1, app.screens.stream().filter("PortraitIdentifyActivity"::equals).count());
	}

	@Test
	public void earlierResultIsShownFromTheVerificationCentre() throws Exception {
		AppDriver app = FacePayFlow.signedIn("13750000106");
		app.start(portrait());
		assertEquals(VerifyCenterActivity.class, app.click("livenessBackCenter").getClass());
		// The centre's PortraitIdentify item shows the earlier success screen with the same score.
		assertEquals(LivenessSuccessActivity.class, app.click("PortraitIdentify").getClass());
		assertEquals("100%", FacePayFlow.text(app, "likeDegree"));
	}

	@Test
	public void anotherFaceFailsAndRetryCanPass() throws Exception {
		AppDriver app = FacePayFlow.signedIn("13750000102");
		// Feeding another face makes the comparison fail, and the failure is stored locally and at
		// the backend.
		System.setProperty(LivenessDetectionFragment.IMAGE_PROPERTY, FacePayFlow.OTHER_FACE);
		assertEquals(LivenessFailActivity.class, app.start(portrait()).getClass());
		assertFalse(FacePayFlow.user().isAgreed());
		assertEquals("N", FacePayFlow.serverUser().getString("isPortraitComparisonAuthenticated"));

		// Clearing the property before retry makes the retry use the registered face, so it
		// passes.
		System.clearProperty(LivenessDetectionFragment.IMAGE_PROPERTY);
		assertEquals(LivenessSuccessActivity.class, app.click("retry").getClass());
		assertTrue(FacePayFlow.user().isAgreed());
	}

	@Test
	public void serverErrorOffersRetryWhichGetsANewToken() throws Exception {
		AppDriver app = FacePayFlow.signedIn("13750000103");
		// A stale token makes the backend call fail, so the app stays on the portrait screen with
		// an error dialog.
		SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), LoginFlow.cfg("cur_token"), "stale");
		assertEquals(PortraitIdentifyActivity.class, app.start(portrait()).getClass());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		// With last_expiration set to "0", the retry gets a new token before comparing again, and
		// the comparison then passes.
		SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), "last_expiration", "0");
		dialog.findViewById(R.id.buttonNext).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(LivenessSuccessActivity.class, app.settle().getClass());
	}

	/** Account dispute: someone on a new phone proves by face that the registered identity is theirs. */
	@Test
	public void disputeComparesForRegisterThenResetsPassword() throws Exception {
		AppDriver app = new AppDriver();
		// The dispute bundle carries the registered phone, name and ID number, plus a token from
		// the random endpoint (type "1") for the new phone.
		FacePayFlow.registerWithFace("13750000107");
		Bundle dispute = new Bundle();
		dispute.putString("disputePhone", "13750000107");
		dispute.putString("trueName", "测试用户");
		dispute.putString("idCode", FacePayFlow.idCode("13750000107"));
		dispute.putString("token", com.ALLEVEX.identity.Utils.JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("random"),
				new org.json.JSONObject().put("type", "1").put("mobileNumber", "13750000108")).getJSONObject("result").getString("token"));
		dispute.putString("phone", "13750000108");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitIdentifyActivity.class).putExtra("dispute", dispute);
		System.setProperty(LivenessDetectionFragment.IMAGE_PROPERTY, FacePayFlow.OTHER_FACE);
		// In dispute mode a failed comparison still offers retry; the retry with the registered
		// face leads to ResetPasswordActivity.
		assertEquals(LivenessFailActivity.class, app.start(intent).getClass());
		System.clearProperty(LivenessDetectionFragment.IMAGE_PROPERTY);
		app.click("retry");
		assertTrue(app.screens.toString(), app.screens.contains("ResetPasswordActivity"));
	}

	/**
	 * Wraps each image's bytes in one DetectionFrame, in order.
	 */
	private static List<DetectionFrame> frames(byte[]... images) {
		List<DetectionFrame> list = new ArrayList<>();
		for (byte[] image : images)
			list.add(new DetectionFrame(image));
		return list;
	}

	/**
	 * The verifier is a private field, so it is read by reflection to call it directly.
	 */
	private static FaceImageVerificationClientIf client(PortraitIdentifyActivity activity) throws Exception {
		Field f = PortraitIdentifyActivity.class.getDeclaredField("verifier");
		f.setAccessible(true);
		return (FaceImageVerificationClientIf) f.get(activity);
	}

	/** The comparison starts on the third non-empty batch and compares the first frame. */
	@Test
	public void thirdNonEmptyBatchStartsTheComparisonOfTheFirstFrame() throws Exception {
		FacePayFlow.signedIn("13750000104");
		byte[] face = FacePayFlow.bytes(FacePayFlow.FACE), other = FacePayFlow.bytes(FacePayFlow.OTHER_FACE);
		FaceImageVerificationClientIf client = client(Robolectric.buildActivity(PortraitIdentifyActivity.class, portrait()).create().get());
		// Batches: (face, other) is the first non-empty one, the empty batch is not counted, and
		// the next non-empty batch is the second.
		client.sendImageToVerify("s", frames(face, other));
		client.sendImageToVerify("s", frames());
		client.sendImageToVerify("s", frames(other, other));
		client.sendImageToVerify("s", frames(other, other));
		// The fourth call is the third non-empty batch; the comparison uses the first frame
		// overall (face), so it passes with 100.
		FaceImageVerificationResult result = client.getVerificationResult();
		assertEquals(1, result.result);
		assertEquals(100.0, result.similarity, 0.001);

		client = client(Robolectric.buildActivity(PortraitIdentifyActivity.class, portrait()).create().get());
		// Here the first frame is the other face, so the later matching frames do not help and the
		// result is 0.
		client.sendImageToVerify("s", frames(other, face));
		client.sendImageToVerify("s", frames(face, face));
		client.sendImageToVerify("s", frames(face, face));
		assertEquals(0, client.getVerificationResult().result);
	}

	/** Fewer than six frames cannot be sent: the retry dialog comes up. */
	@Test
	public void fewerThanSixFramesEndInTheRetryDialog() throws Exception {
		FacePayFlow.signedIn("13750000105");
		byte[] face = FacePayFlow.bytes(FacePayFlow.FACE);
		PortraitIdentifyActivity activity = Robolectric.buildActivity(PortraitIdentifyActivity.class, portrait()).create().get();
		FaceImageVerificationClientIf client = client(activity);
		// Two, two and one frame make five, fewer than six, so no comparison runs and the result
		// stays 0.
		client.sendImageToVerify("s", frames(face, face));
		client.sendImageToVerify("s", frames(face, face));
		client.sendImageToVerify("s", frames(face));
		assertEquals(0, client.getVerificationResult().result);
		// Calling the failure callback directly, as the SDK would, brings up the retry dialog.
		activity.onVerificationFail(null, 0, "", new ArrayList<byte[]>(), "");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
