package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial. It fetches nothing: it counts as loaded once loadAd
 * runs, and show() shows nothing and reports the close to its callback at once.
 */
public class InterstitialAd {

	private boolean loaded;
	private AdClosedCallback callback;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setAdClosedCallback(AdClosedCallback callback) {
		this.callback = callback;
	}

	public void show() {
		loaded = false;
		if (callback != null)
			callback.onAdClosed();
	}
}
