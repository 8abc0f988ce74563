package info.renlavan.scafom_rux;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import companyserver.CompanyServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, with the stand-in company server behind the news feed and
 * the calculator, and saves a PNG of its first screen (README: "Start"). Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CompanyServer server = new CompanyServer();
		// Points the app at the local server before buildActivity, because setup() runs the
		// activity through create, start and resume.
		Constants.newsFeed = server.base() + "/news-de";
		Constants.CALCULATOR_URL = server.base() + "/calculate.php?";
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Runs the tasks that setup posted to the main looper, so the screen is drawn after they
		// finish.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// A width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must exist or the
		// stream cannot be opened.
		File png = new File("target/screen-home.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("App started on " + activity.getClass().getSimpleName() + ", screen saved to " + png);
		server.stop();
	}
}
