package com.alpha.facefun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start. Robolectric is its host here: this launches the launcher MenuActivity as Android
 * would, taps its menu view, follows the intent that starts into MainActivity, and writes each screen
 * to target/menu.png and target/editor.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		snap(menu, "menu.png");

		android.view.View screen = menu.getWindow().getDecorView();
		Ui.touch(screen, MotionEvent.ACTION_DOWN, 160, 300);
		Ui.touch(screen, MotionEvent.ACTION_UP, 160, 300);
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(menu).getNextStartedActivity();
		MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		snap(editor, "editor.png");
	}

	static void snap(Activity activity, String name) throws Exception {
		Bitmap bitmap = Ui.render(activity.getWindow().getDecorView());
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
