/*
 * Copies preferences kept from an earlier run into the emulated data folder, starts the main menu
 * and waits up to about five seconds of real time for the special ad picture. It then draws the
 * whole window into a PNG and copies the preferences back, so run counts keep rising from run to
 * run. The qualifier fixes a 360 by 640 mdpi window, so the picture size is fixed.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start: Robolectric, as the Android host, starts MainActivity as the launcher does
 * and a picture of its window goes to target/main-menu.png. The app's preferences are kept in
 * target/app-data between starts, as a device keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		File kept = new File("target/app-data/MainActivity.xml");
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/MainActivity.xml");
		// On the first run nothing is kept and the app starts with empty preferences.
		if (kept.exists()) {
			prefs.getParentFile().mkdirs();
			Files.copy(kept.toPath(), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView specialAd = main.findViewById(R.id.special_ad);
		// 100 rounds of 50 ms give other threads real time to work; idle then runs what they
		// posted to the main looper.
		for (int wait = 0; wait < 100 && specialAd.getDrawable() == null; wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View window = main.getWindow().getDecorView();
		// setup has laid out the decor view, so its width and height are the window's.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		kept.getParentFile().mkdirs();
		Files.copy(prefs.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The ad's package is printed only when a picture arrived.
		System.out.println("Main menu shown, special ad " + (specialAd.getDrawable() == null ? "none" : main.SpecialAdPackage)
				+ ": target/main-menu.png");
	}
}
