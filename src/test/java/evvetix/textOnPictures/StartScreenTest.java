/*
 * Builds the start screen afresh in each test and checks, by reading the intents it starts, its
 * first-launch cleanup, the camera tile's permission gate, the rate, share and more-apps links,
 * and the back path to the exit screen.
 */
package evvetix.textOnPictures;

import static evvetix.textOnPictures.UserActions.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private StratActivity start() {
		return Robolectric.buildActivity(StratActivity.class).setup().get();
	}

	private Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A file named ffmpeg in the cache is deleted on the first start, when the counter preference
	 * becomes 1; a second start, with the counter already set, leaves a new copy alone.
	 */
	@Test
	public void openingDeletesTheCachedFileOnlyOnTheFirstLaunch() throws Exception {
		File cached = new File(app.getCacheDir(), "ffmpeg");
		cached.createNewFile();
		start();
		assertFalse(cached.exists());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("counter", 0));

		cached.createNewFile();
		start();
		assertTrue(cached.exists());
	}

	/**
	 * Without the three permissions the tile requests them with request code 1 and starts nothing
	 * else; once they are granted the same tile opens the editor.
	 */
	@Test
	public void cameraTileAsksForPermissionsUntilTheyAreHeldThenOpensTheEditor() {
		StratActivity activity = start();
		activity.findViewById(R.id.square_camera).performClick();
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(activity).getAction());
		assertNull(nextStarted(activity));

		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		activity.findViewById(R.id.square_camera).performClick();
		assertEquals(FirstActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	/**
	 * The store link is chosen on each tap: the first uses the market scheme, and after
	 * ShadowBuild changes the reported manufacturer the same screen switches to the amzn scheme.
	 */
	@Test
	public void rateOpensTheStoreWithAmazonsSchemeOnAmazonDevices() {
		StratActivity activity = start();
		tapText(activity.getWindow().getDecorView(), "Rate");
		assertEquals("market://details?id=evvetix.textonpictures", nextStarted(activity).getDataString());

		ShadowBuild.setManufacturer("Amazon");
		tapText(activity.getWindow().getDecorView(), "Rate");
		assertEquals("amzn://apps/android?p=evvetix.textonpictures", nextStarted(activity).getDataString());
	}

	/**
	 * The shared text must end with this app's store id.
	 */
	@Test
	public void shareOffersTheAppsLinkAsText() {
		StratActivity activity = start();
		tapText(activity.getWindow().getDecorView(), "Share");
		Intent chooser = nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=evvetix.textonpictures"));
	}

	/**
	 * Only the developer-page path is checked, not the host.
	 */
	@Test
	public void moreAppsOpensTheDeveloperPage() {
		StratActivity activity = start();
		tapText(activity.getWindow().getDecorView(), "More apps");
		Intent intent = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().contains("/store/apps/developer?id="));
	}

	/**
	 * Back must both start the exit screen and finish the start screen; the exit screen is then
	 * built from that very intent.
	 */
	@Test
	public void backOpensTheExitScreenWhoseButtonLeaves() {
		StratActivity activity = start();
		activity.onBackPressed();
		Intent exit = nextStarted(activity);
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
		tapText(exitActivity.getWindow().getDecorView(), "Exit");
		assertTrue(exitActivity.isFinishing());
	}
}
