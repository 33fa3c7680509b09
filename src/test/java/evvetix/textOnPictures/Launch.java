/*
 * Resolves the launcher activity by querying the package manager with a MAIN/LAUNCHER intent
 * limited to this package, then builds that class by name, so no screen class is named here.
 */
package evvetix.textOnPictures;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does, and writes a screenshot of its first screen to
 * target/start-screen.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(
				Intent.CATEGORY_LAUNCHER).setPackage(
				RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match and throws if the app declares no launcher activity.
		ActivityInfo info = RuntimeEnvironment.getApplication()
				.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), intent)
				.setup().get();

		View decor = activity.getWindow().getDecorView();
		// The decor already has its size here because setup ran the activity through layout.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory, and the open fails if the target
		// directory is missing.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + info.name + "; screenshot: target/start-screen.png");
	}
}
