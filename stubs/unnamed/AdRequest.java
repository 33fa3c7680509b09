package unnamed;

/**
 * Stand-in for the ad service's request. It carries nothing, since no ad is fetched.
 */
public class AdRequest {

	public static class AdRequestBuilder {

		public AdRequestBuilder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
