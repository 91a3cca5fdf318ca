package com.ALLEVEX.identity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the app under Robolectric: mounts the SD card, starts the backend
 * replacement, launches the launcher intent, lets the main looper and the app's threads run, and
 * follows the activities the app starts, as the system would.
 */
public class AppDriver {

	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final List<String> screens = new ArrayList<>();
	private boolean screenshots;

	public AppDriver() {
		// a fresh SD card for each run, as the preferences are fresh
		delete(new File(com.ALLEVEX.identity.Utils.Config.getInstance().getConfigValue("app_dir")));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backend.BackendServer.start();
	}

	public AppDriver withScreenshots() {
		screenshots = true;
		return this;
	}

	/** Starts the app from its launcher intent and follows it until it settles. */
	public Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Starts one activity as the system would, then follows the app until it settles. */
	public Activity start(Intent intent) {
		open(intent);
		return settle();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(controller);
			String name = cls.getSimpleName();
			screens.add(name);
			System.out.println("screen: " + name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper and waits for the app's background work, opening each activity the app
	 * starts and closing finished ones, until nothing has happened for a while (at most 20 s).
	 */
	public Activity settle() {
		return settle(20000);
	}

	/** Like settle(), for at most ms: for a screen with a clock ticking on it, which never settles. */
	public Activity settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				shot();
				open(next);
				busy = true;
			}
			while (!stack.isEmpty() && current().isFinishing()) {
				lastFinished = stack.remove(stack.size() - 1).pause().stop().destroy().get();
				if (!stack.isEmpty())
					stack.get(stack.size() - 1).resume();
				busy = true;
			}
			if (busy)
				quietSince = System.currentTimeMillis();
			else
				sleep(50);
		}
		shot();
		return current();
	}

	/** The activity that closed last, kept for returnResult. */
	public Activity lastFinished;

	/**
	 * Hands the result the activity that closed last set to the current one (its caller, which
	 * started it for a result), as the system does, then settles.
	 */
	public Activity returnResult() {
		shadowOf(current()).receiveResult(lastFinished.getIntent(), shadowOf(lastFinished).getResultCode(),
				shadowOf(lastFinished).getResultIntent());
		return settle();
	}

	/** Stops and destroys the finished (already paused) activities under the current one, as the system does. */
	public void closeFinished() {
		for (int i = stack.size() - 2; i >= 0; i--)
			if (stack.get(i).get().isFinishing())
				stack.remove(i).stop().destroy();
	}

	/** Clicks the view with the given id name in the current screen, then settles. */
	public Activity click(String idName) {
		View view = view(idName);
		if (view == null)
			throw new IllegalStateException("no view " + idName + " on " + current());
		view.performClick();
		return settle();
	}

	/** Swipes the first pager on the screen to its last page, as a user reading a guide would. */
	public Activity swipeToLastPage() {
		android.support.v4.view.ViewPager pager = find(current().getWindow().getDecorView(),
				android.support.v4.view.ViewPager.class);
		if (pager != null && pager.getAdapter() != null)
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		return settle();
	}

	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The view with the given id name on the current screen; a shown one first, as a user sees it. */
	public View view(String idName) {
		Activity activity = current();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View first = activity.findViewById(id);
		View shown = shown(activity.getWindow().getDecorView(), id);
		return shown != null ? shown : first;
	}

	private static View shown(View root, int id) {
		if (root.getId() == id && root.isShown())
			return root;
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void shot() {
		Activity activity = current();
		if (!screenshots || activity == null)
			return;
		try {
			View root = activity.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			String file = String.format("%02d-%s.png", screens.size(), activity.getClass().getSimpleName());
			try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			System.out.println("screenshot failed: " + e);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
