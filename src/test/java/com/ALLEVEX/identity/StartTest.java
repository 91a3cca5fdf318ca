package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;

import com.ALLEVEX.identity.activity.GuideActivity;
import com.ALLEVEX.identity.activity.MyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start shows the guide; its button leads through Splash to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsGuideThenLogin() {
		AppDriver app = new AppDriver();
		assertEquals(GuideActivity.class, app.launch().getClass());
		app.swipeToLastPage();
		assertEquals(MyLoginActivity.class, app.click("guide_button").getClass());
		assertEquals("[SplashActivity, GuideActivity, SplashActivity, MyLoginActivity]", app.screens.toString());
	}
}
