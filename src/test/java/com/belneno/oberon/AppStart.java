/*
 * Starts the local mall server and routes the app's plain HTTP through it as a proxy. It then
 * opens the home screen under Robolectric, prints the screen's texts and writes a PNG of it.
 */
package com.belneno.oberon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, as the README's start command does: the mall server replacement on
 * a free port, then the home screen under Robolectric. Prints the texts on the screen and saves a
 * picture of it. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 leaves the choice of port to the server, and port() reports the one in use.
		MallServer server = MallServer.start(0);
		// HttpURLConnection honours these proxy properties, so requests to the app's fixed server
		// host reach the local server instead.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks queued on the main looper so the list is laid out before it is read and
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = home.getWindow().getDecorView();
		for (String text : ScreenTestBase.texts(screen)) {
			System.out.println(text);
		}
		// The bitmap is sized to the laid-out decor view so the whole window fits.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/home-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect on the output.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + file.getAbsolutePath());
		server.stop();
	}
}
