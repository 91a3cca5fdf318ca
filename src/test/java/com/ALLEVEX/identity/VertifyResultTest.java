/*
 * Starts the face-comparison result screens with a ResultInfo bundle of name, ID number, result,
 * similarity and face image. The tests check the similarity text and which of the two progress
 * bars shows. They also check the layout or fragment chosen for 一致 or 不一致, and that a similarity
 * of 72 or more counts as alike.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.ALLEVEX.identity.activity.VertifyResultActivity;
import com.ALLEVEX.identity.activity.VertifySuccessActivity;
import com.ALLEVEX.identity.fragment.ConsistentFragment;
import com.ALLEVEX.identity.fragment.InConsistentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The face-comparison result screens; below the threshold like (72) the similarity is shown in red. */
@RunWith(RobolectricTestRunner.class)
public class VertifyResultTest {

	/**
	 * Builds the launch intent both screens read: ResultInfo plus source "search" and time "0".
	 * like is the similarity as a decimal string.
	 */
	private static Intent result(Class<?> screen, String result, String like) throws Exception {
		Bundle info = new Bundle();
		info.putString("name", "张三");
		info.putString("id", "110101199003074514");
		info.putString("result", result);
		info.putString("like", like);
		info.putByteArray("bitmap", FacePayFlow.bytes(FacePayFlow.FACE));
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ResultInfo", info)
				.putExtra("source", "search").putExtra("time", "0");
	}

	private static ProgressBar bar(AppDriver app, String idName) {
		return (ProgressBar) app.view(idName);
	}

	/** As SearchPlatformSuccessActivity opens it after a check, with the server's decimal similarity. */
	@Test
	public void searchResultShowsTheSimilarity() throws Exception {
		AppDriver app = new AppDriver();
		// 87.5 is shown as given, with a %, but the bar takes only the integer part: 87, not a
		// rounded 88.
		app.start(result(VertifySuccessActivity.class, "一致", "87.5"));
		assertEquals("相似度： 87.5%", FacePayFlow.text(app, "like_degree"));
		assertEquals("110101199003074514", FacePayFlow.text(app, "id"));
		assertEquals(View.VISIBLE, bar(app, "pb_like").getVisibility());
		assertEquals(87, bar(app, "pb_like").getProgress());
		assertEquals(View.VISIBLE, app.view("finish").getVisibility());
	}

	@Test
	public void similarityBelowLikeIsRed() throws Exception {
		AppDriver app = new AppDriver();
		// 71.9 falls below 72, so the red pb_unlike bar shows 71 and pb_like is hidden. Exactly 72
		// already shows pb_like.
		app.start(result(VertifySuccessActivity.class, "一致", "71.9"));
		assertEquals(View.INVISIBLE, bar(app, "pb_like").getVisibility());
		assertEquals(View.VISIBLE, bar(app, "pb_unlike").getVisibility());
		assertEquals(71, bar(app, "pb_unlike").getProgress());
		app.start(result(VertifySuccessActivity.class, "一致", "72"));
		assertEquals(View.VISIBLE, bar(app, "pb_like").getVisibility());
	}

	@Test
	public void inconsistentResultShowsTheOtherLayout() throws Exception {
		AppDriver app = new AppDriver();
		// 不一致 needs no similarity; the inconsistent layout shows and carries the name.
		app.start(result(VertifySuccessActivity.class, "不一致", ""));
		assertEquals(View.VISIBLE, app.view("inconsistent").getVisibility());
		assertEquals("张三", FacePayFlow.text(app, "in_name"));
	}

	@Test
	public void resultScreenShowsItsFragment() throws Exception {
		AppDriver app = new AppDriver();
		// VertifyResultActivity cuts 80.6 to 80% and puts a ConsistentFragment into R.id.fl; 不一致
		// puts an InConsistentFragment there.
		FragmentActivity screen = (FragmentActivity) app.start(result(VertifyResultActivity.class, "一致", "80.6"));
		assertEquals("80%", FacePayFlow.text(app, "likeDegree"));
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof ConsistentFragment);
		screen = (FragmentActivity) app.start(result(VertifyResultActivity.class, "不一致", ""));
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof InConsistentFragment);
	}
}
