/*
 * Drives the feedback screen under Robolectric. It checks the character counter, and it checks the
 * picture strip that fills from the album picker. Setup empties the static picture selection,
 * lists five JPEGs in one album through the Gallery provider, and then starts FeedBackActivity.
 * openAlbum walks from the strip's add cell through the source popup and the album list into the
 * choosing grid. tick toggles cells there, and the done button carries the ticked pictures back to
 * the strip.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ALLEVEX.identity.activity.CDPicActivity;
import com.ALLEVEX.identity.activity.FeedBackActivity;
import com.ALLEVEX.identity.activity.ImageGridActivity;
import com.ALLEVEX.identity.widget.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The feedback text with its counter and up to 4 pictures from the album picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		// selectedItems is static, so ticks from an earlier test would otherwise show up in this
		// test's counters.
		ImageItem.selectedItems.clear();
		app = new AppDriver();
		// install empties the picture list, so it must run before the adds, and both must run
		// before the activity queries albums.
		Gallery.install();
		// Five pictures are one more than the four allowed, which leaves the limit test a fifth to
		// refuse.
		for (int i = 0; i < 5; i++)
			Gallery.add("Camera", "p" + i + ".jpg", 120, 90, 0xFF112233 * (i + 1));
		app.start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
	}

	private String text(String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** Taps the add cell, picks "album" in the choice and the first album: the picture grid in choosing mode. */
	private void openAlbum() {
		GridView images = (GridView) app.view("feedbackImages");
		// The add cell is always last: with no pictures the count is 1, so it sits at position 0.
		int add = images.getAdapter().getCount() - 1;
		images.performItemClick(images.getAdapter().getView(add, null, images), add, add);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.use_IdCard_photo).performClick();
		assertEquals(CDPicActivity.class, app.settle().getClass());
		// Position 0 is the only album, "Camera", with all five pictures.
		PickerCropTest.pick(app, "gridPic", 0);
		assertEquals(ImageGridActivity.class, app.current().getClass());
	}

	/** Ticks the picture at position in the choosing grid. */
	private void tick(int position) {
		GridView grid = (GridView) app.view("gridBuck");
		// A freshly built cell view is clicked, so the toggle must act on the shared selection and
		// not on a child already in the grid.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.toggle_button).performClick();
	}

	@Test
	public void textIsCountedAndChosenPicturesComeBackCounted() {
		((EditText) app.view("feedbackInput")).setText("界面很好用");
		// The input is five characters long, hence 5 of 1000.
		assertEquals("5/1000", text("feedbackCount"));
		openAlbum();
		tick(0);
		tick(2);
		assertEquals("完成(2/4)", text("ok_button"));
		assertEquals(FeedBackActivity.class, app.click("ok_button").getClass());
		assertEquals("2/4", text("feedbackImageCount"));
		// Two pictures plus the add cell give 3.
		assertEquals(3, ((GridView) app.view("feedbackImages")).getAdapter().getCount());
		assertEquals("界面很好用", ((EditText) app.view("feedbackInput")).getText().toString());
		assertEquals("5/1000", text("feedbackCount"));
		// tapping a picture takes it out
		GridView images = (GridView) app.view("feedbackImages");
		// Position 0 holds p0, so p2 is left: 1 picture plus the add cell gives 2.
		images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
		assertEquals("1/4", text("feedbackImageCount"));
		assertEquals(Arrays.asList("p2.jpg"), Arrays.asList(new java.io.File(ImageItem.selectedItems.get(0).imagePath).getName()));
		assertEquals(2, images.getAdapter().getCount());
	}

	@Test
	public void atMostFourPicturesAndOneThousandCharacters() {
		openAlbum();
		for (int i = 0; i < 5; i++)
			tick(i);
		assertEquals("超出可选图片张数", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(4/4)", text("ok_button"));
		app.click("ok_button");
		assertEquals("4/4", text("feedbackImageCount"));
		// no add cell once there are four
		assertEquals(4, ((GridView) app.view("feedbackImages")).getAdapter().getCount());
		// 1001 characters, one over the limit: the field keeps 1000 and shows a toast.
		char[] long1000 = new char[1001];
		Arrays.fill(long1000, '好');
		((EditText) app.view("feedbackInput")).setText(new String(long1000));
		assertEquals("1000/1000", text("feedbackCount"));
		assertEquals("一次最多只能输1000个", ShadowToast.getTextOfLatestToast());
	}
}
