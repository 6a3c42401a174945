/*
 * Launches the app, paints the root view into a bitmap of its laid-out size, saves it as PNG, then
 * prints the front screen's class and texts.
 */
package org.valvabex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a phone does, with the stand-in backend on localhost, and shows the screen it
 * lands on: target/start.png and its visible texts. Run it with the README's start command; the
 * default test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws IOException {
		launch();
		View root = window();
		// The view must already have a nonzero size, because createBitmap rejects a zero width or
		// height.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and a missing target folder throws here.
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + front().getClass().getName());
		for (String text : texts()) System.out.println("  " + text);
	}
}
