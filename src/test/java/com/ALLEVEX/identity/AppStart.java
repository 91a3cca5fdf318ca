package com.ALLEVEX.identity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (not a test): mvn -q test -Dtest=AppStart [-Dclicks=guide_button,...]
 * Each screen's activity is printed and drawn to target/screens/. The clicks (view id names) are
 * what a user taps once the app has settled; by default the guide's button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() {
		AppDriver driver = new AppDriver().withScreenshots();
		driver.launch();
		for (String click : System.getProperty("clicks", "guide_button").split(",")) {
			if (!click.isEmpty() && (driver.view(click) == null || !driver.view(click).isShown()))
				driver.swipeToLastPage();
			if (!click.isEmpty() && driver.view(click) != null) {
				System.out.println("click: " + click);
				driver.click(click);
			}
		}
		System.out.println("screens: " + String.join(" -> ", driver.screens));
	}
}
