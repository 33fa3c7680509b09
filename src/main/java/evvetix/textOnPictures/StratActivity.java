/*
 * Start screen that loads a banner and an interstitial ad, deletes a cached ffmpeg file once when
 * counterVersion rises, and gates the camera button on storage and camera permissions. A tap with
 * permissions granted either shows the loaded interstitial and opens FirstActivity when it closes,
 * or opens FirstActivity at once. Each shown interstitial is replaced through setupInterstitial.
 * Without permissions the tap requests them instead. The other handlers rate or share the app,
 * open the developer page, and send Back to ExitActivity.
 */
package evvetix.textOnPictures;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import java.io.File;

import unnamed.AdClosedCallback;
import unnamed.AdRequest;
import unnamed.AmazonDeviceCheck;
import unnamed.InterstitialAd;
import unnamed.PermissionHelper;

public class StratActivity extends Activity {

	public int sdkVersion;
	public Context context;
	public int apiLevel;
	public int screenWidth;

	/**
	 * Compared with the stored counter preference; raising it makes the next launch delete the
	 * cached ffmpeg file once.
	 */
	public int counterVersion = 1;

	/**
	 * Reset to true in onResume and set to false right after FirstActivity is started.
	 */
	public boolean canProceed = true;

	Context activity;

	InterstitialAd interstitialAd;
	private AdView bannerAd;

	@Override
	public void onPause() {

		if (bannerAd != null)
			bannerAd.pause();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (bannerAd != null)
			bannerAd.destroy();

		super.onDestroy();
	}

	/**
	 * Replaces the field with a new InterstitialAd and starts its load; the close callback calls
	 * it again so a later tap finds a fresh ad.
	 */
	private void setupInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.inst_placement));
		AdRequest adRequestInterstitial = new AdRequest.AdRequestBuilder()
				.addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F")
				.build();

		interstitialAd.loadAd(adRequestInterstitial);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			}
			return;

		}
		}
	}

	/**
	 * Uses request code 1 and the same API 22 threshold as hasPermissions, so below that level
	 * nothing is asked.
	 */
	public void askPermissions() {
		if (Build.VERSION.SDK_INT > 21) {
			PermissionHelper.requestPermissions(
					this,
					new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA },
					1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.startscreen);

		bannerAd = (AdView) findViewById(R.id.adView);
		AdRequest adRequestBanner = new AdRequest.AdRequestBuilder()
				.addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F")
				.build();
		bannerAd.loadAd(adRequestBanner);

		setupInterstitial();

		// context has to be set before clearCacheOnUpgrade, which reads context.getCacheDir(); any
		// exception from it is swallowed so startup continues.
		activity = this;
		context = this;

		sdkVersion = Build.VERSION.SDK_INT;
		try {
			clearCacheOnUpgrade();
		} catch (Exception e) {

		}

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth(); // deprecated
		context = this;

		apiLevel = Build.VERSION.SDK_INT;

		findViewById(R.id.square_camera).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Without permissions the tap only starts the request; after granting, the
						// user taps again to move on.
						if (hasPermissions()) {

							if (interstitialAd.isLoaded()) {
								interstitialAd
										.setAdClosedCallback(new AdClosedCallback() {
											@Override
											public void onAdClosed() {
												super.onAdClosed();

												setupInterstitial();
												startActivity(new Intent(
														StratActivity.this,
														FirstActivity.class));
												canProceed = false;
											}
										});

								interstitialAd.show();

							} else {
								startActivity(new Intent(StratActivity.this,
										FirstActivity.class));
								canProceed = false;

							}

						} else {
							askPermissions();
						}

					}
				});

	}

	/**
	 * True on API 21 and below without checking; from 22 up, true only when write storage, read
	 * storage and camera are all granted.
	 */
	public boolean hasPermissions() {

		if (Build.VERSION.SDK_INT > 21)
			return arePermissionsGranted(getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA);
		else
			return true;

	}

	// Checks whether a single permission is granted
	public static boolean isPermissionGranted(Context context,
			final String permission) {
		int res = context.checkCallingOrSelfPermission(permission);
		Log.v("Msg", "permission: " + permission + " = \t\t"
				+ ((res == android.content.pm.PackageManager.PERMISSION_GRANTED) ? "GRANTED"
						: "DENIED"));
		return res == android.content.pm.PackageManager.PERMISSION_GRANTED;
	}

	// Returns true only if all given permissions are granted
	public static boolean arePermissionsGranted(Context context,
			final String... permissions) {
		// There is no early exit, so every permission is checked and logged; an empty list yields
		// true.
		boolean res = true;
		for (String permission : permissions) {
			if (!isPermissionGranted(context, permission))
				res = false;
		}
		return res;
	}

	/**
	 * With counterVersion 1, a fresh install reads the default 0. Since 0 < 1, cache/ffmpeg is
	 * deleted and 1 is stored, and the next launch reads 1 and does nothing. A stored value above
	 * counterVersion also changes nothing.
	 */
	public void clearCacheOnUpgrade() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		int oldCounter = pref.getInt("counter", 0);
		SharedPreferences.Editor editor = null;
		if (oldCounter != counterVersion) {
			if (oldCounter < counterVersion) {
				// counter has to be upgraded; clear cache
				File ff = new File(context.getCacheDir(), "ffmpeg");
				if (ff.exists())
					ff.delete();

				// now update the counter to current counter
				editor = pref.edit();
				editor.putInt("counter", counterVersion);
			}
		}

		// editor is non-null only when the counter was raised, so the synchronous commit runs only
		// then.
		if (editor != null)
			editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume the banner ad
		if (bannerAd != null)
			bannerAd.resume();
		canProceed = true;
	}

	public void rate(View v) {
		Intent rate = new Intent(Intent.ACTION_VIEW);
		// The device check picks the amzn scheme, otherwise the market scheme; both use the
		// lowercased package name.
		if (AmazonDeviceCheck.isAmazonDevice(activity))
			rate.setData(Uri.parse("amzn://apps/android?p="
					+ getPackageName().toLowerCase()));
		else
			rate.setData(Uri.parse("market://details?id="
					+ getPackageName().toLowerCase()));
		startActivity(rate);
	}

	public void share(View v) {
		// Opens a chooser for a plain-text message with the app name as subject and this package's
		// store link as body.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getString(R.string.app_name));

		shareIntent.putExtra(
				Intent.EXTRA_TEXT,
				" https://play.google.com/store/apps/details?id="
						+ getPackageName().toLowerCase());

		startActivity(Intent.createChooser(shareIntent, "Share link!"));
	}

	@Override
	public void onBackPressed() {

		// ExitActivity starts in a new, cleared task kept out of recents, and finish closes this
		// screen.
		startActivity(new Intent(StratActivity.this, ExitActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();

	}

	public void more(View v) {

		Uri uri = Uri
				.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		// If no activity accepts the flagged intent, the same page is opened with a plain view
		// intent without those flags.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
		}

	}

}
