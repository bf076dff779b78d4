/*
 * Runs a local HTTP server for each test on the port of the params_file_folder resource. The path
 * "/eyemakeupstepbystep.txt" returns the list the test set, and any other path returns the
 * matching file under stubs/adhost or a 404. The list holds one ad per line, a package and a
 * picture URL joined by a semicolon. launchAndClickTheAd starts the main menu, checks whether an
 * ad picture shows and returns the data of the intent its click started.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Serves its own ad list, with the pictures of stubs/adhost, where params_file_folder points. */
public class SpecialAdTest extends AppCase {
	HttpServer host;
	String list;
	String folder;

	@Before
	public void serve() throws IOException {
		folder = app.getString(R.string.params_file_folder);
		// The port comes from the resource's URL, so the app's requests reach this server; a
		// backlog of 0 takes the system default.
		host = HttpServer.create(new InetSocketAddress("localhost", URI.create(folder).getPort()), 0);
		host.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File picture = new File("stubs/adhost", path);
			byte[] body = path.equals("/eyemakeupstepbystep.txt") ? list.getBytes()
					: picture.isFile() ? Files.readAllBytes(picture.toPath()) : null;
			// A length of -1 sends no body, used for the 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		host.start();
	}

	@After
	public void stop() {
		host.stop(0);
	}

	/** Launches the app, clicks the special ad and returns the store page it opened, if any. */
	static String launchAndClickTheAd(boolean adShown) {
		MainActivity main = startMain();
		ImageView ad = main.findViewById(R.id.special_ad);
		// A drawable without a bitmap counts as no ad.
		assertEquals(adShown, ad.getDrawable() != null && ((BitmapDrawable) ad.getDrawable()).getBitmap() != null);
		ad.performClick();
		android.content.Intent store = shadowOf(main).getNextStartedActivity();
		return store == null ? null : store.getDataString();
	}

	@Test
	public void theAdsRotateFromLaunchToLaunchAndAClickOpensTheirStorePage() {
		list = "com.example.lips;" + folder + "ad1.png\ncom.example.nails;" + folder + "ad2.png\n";
		// Three launches show the two ads in turn and then wrap back to the first.
		for (String ad : new String[] {"lips", "nails", "lips"})
			assertEquals("market://details?id=com.example." + ad, launchAndClickTheAd(true));
	}

	@Test
	public void anEmptyFieldALineWithoutASemicolonOrAFailedDownloadShowNoAd() {
		// A blank picture field, a second line without a semicolon or a picture the host lacks
		// each leave the ad empty, and the click starts nothing.
		for (String bad : new String[] {"com.example.lips; \n", "com.example.lips;" + folder + "ad1.png\ncom.example.nails\n",
				"com.example.lips;" + folder + "missing.png\n"}) {
			list = bad;
			assertNull(launchAndClickTheAd(false));
		}
		// With the server stopped the list itself can't be fetched, with the same result.
		host.stop(0);
		assertNull(launchAndClickTheAd(false));
	}
}
