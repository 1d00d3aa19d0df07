package nordelio.hipposystem.hippohome;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (not part of the plain test run): launches the launcher
 * activity as Android does, follows the activity it hands on to, and saves a screenshot of the
 * screen shown under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), ActivityMain.class);
		// setup runs create, start and resume, so the launcher has already started any activity it
		// hands on to.
		Activity shown = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
		Intent next = shadowOf(shown).getNextStartedActivity();
		// Only one hand-over is followed; that activity is built from its own intent the same way.
		if (next != null)
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		View root = shown.getWindow().getDecorView();
		// The decor view was laid out by setup, so the bitmap takes the screen size given by the
		// class's qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + shown.getClass().getSimpleName() + ".png");
		// Creates target/screens on the first run; the file is overwritten on later ones.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen shown: " + shown.getClass().getSimpleName() + ", saved to " + file);
	}
}
