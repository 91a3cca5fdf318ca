package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.ALLEVEX.identity.activity.BasicSetActivity;
import com.ALLEVEX.identity.activity.CDPicActivity;
import com.ALLEVEX.identity.activity.CropActivity;
import com.ALLEVEX.identity.activity.CutPicActivity;
import com.ALLEVEX.identity.activity.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** The album picker, the ID-card crop and the round crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerCropTest {
	private final File idCard = new File(LoginFlow.cfg("photo_dir"), LoginFlow.cfg("IDCard_name"));
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		// made by the app's classes when they load, once per process; the driver's fresh card removed it
		idCard.getParentFile().mkdirs();
		Gallery.install();
		Gallery.add("Camera", "card.jpg", 486, 400, 0xFF3366CC);
		Gallery.add("Camera", "other.jpg", 200, 200, 0xFF33CC66);
		Gallery.add("Screenshots", "shot.jpg", 100, 180, 0xFFCC3333);
	}

	static void pick(AppDriver app, String gridId, int position) {
		GridView grid = (GridView) app.view(gridId);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		app.settle();
	}

	/** A caller's picker for an ID photo (type CDType, as the ID screens send it), up to the crop screen. */
	private void openCropOnFirstPicture() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CDPicActivity.class);
		Bundle type = new Bundle();
		type.putString("CDType", "IdCard");
		intent.putExtra("type", type);
		app.start(intent);
		GridView albums = (GridView) app.view("gridPic");
		assertEquals(2, albums.getAdapter().getCount());
		pick(app, "gridPic", 0);
		assertEquals(ImageGridActivity.class, app.current().getClass());
		assertEquals(2, ((GridView) app.view("gridBuck")).getAdapter().getCount());
		pick(app, "gridBuck", 0);
		assertEquals(CropActivity.class, app.current().getClass());
	}

	/** Decodes a picture file (as a stream: decodeFile needs java.io opened to the host). */
	static Bitmap decode(File file) throws Exception {
		assertTrue(file.exists());
		try (FileInputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private Bitmap saved() throws Exception {
		return decode(idCard);
	}

	@Test
	public void chosenPictureIsCroppedToTheIdCardShapeForTheCaller() throws Exception {
		openCropOnFirstPicture();
		app.click("cutIDOk");
		assertTrue(app.stack.isEmpty() || !(app.current() instanceof CropActivity));
		Bitmap card = saved();
		// the whole width, at the ID card's 243:153
		assertEquals(486, card.getWidth());
		assertEquals(306, card.getHeight());
		assertEquals("[CDPicActivity, ImageGridActivity, CropActivity]", app.screens.toString());
	}

	@Test
	public void rotatingTurnsThePictureAndTheCropFollows() throws Exception {
		openCropOnFirstPicture();
		app.click("rotateID");
		app.click("cutIDOk");
		Bitmap card = saved();
		assertEquals(400, card.getWidth());
		assertEquals(400 * 153 / 243, card.getHeight());
	}

	@Test
	public void cancelWritesNothing() {
		openCropOnFirstPicture();
		app.click("cutIDCancel");
		assertFalse(idCard.exists());
	}

	@Test
	public void roundCropWritesTheHeadPictureForBasicSettings() throws Exception {
		String picture = Gallery.add("Camera", "face.jpg", 400, 300, 0xFFCCCC33);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutPicActivity.class);
		intent.putExtra("bitmappath", picture);
		app.start(intent);
		// the picture is put up 30 ms after the screen opens: the user looks at it a moment
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		File head = new File(LoginFlow.cfg("photo_dir"), LoginFlow.cfg("head_name"));
		assertEquals(BasicSetActivity.class, app.click("cutOk").getClass());
		Bitmap round = decode(head);
		assertEquals(100, round.getWidth());
		assertEquals(100, round.getHeight());
		assertTrue(app.current().getIntent().getBooleanExtra("send", false));
	}
}
