package com.obmerex.officialCar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.obmerex.officialCar.contraller.LauncherActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;
import com.obmerex.officialCar.server.BackendStub;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the backend stand-in, then LauncherActivity in Robolectric, follows it to the
 * screen it opens, saves a screenshot of that screen as target/start.png and prints its title.
 * Run: mvn -B test -Dtest=StartApp (its name keeps it out of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		BackendStub.start();
		Robolectric.buildActivity(LauncherActivity.class).setup();
		Activity screen = AppRobot.next(UserLoginActivity.class);
		View root = screen.getWindow().getDecorView();
		// createBitmap throws when width or height is zero, so the decor view must already be laid
		// out by setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails if target does
		// not exist there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so Android ignores the quality argument for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TextView title = screen.findViewById(R.id.top_title);
		System.out.println("Opened " + screen.getClass().getSimpleName() + ": " + title.getText()
				+ " (screenshot: target/start.png)");
	}
}
