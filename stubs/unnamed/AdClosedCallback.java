package unnamed;

/**
 * Stand-in for the ad service's close callback; callers override onAdClosed.
 */
public class AdClosedCallback {

	public void onAdClosed() {
	}
}
