package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Replacement for the device check library: Amazon devices name Amazon as their manufacturer.
 */
public class AmazonDeviceCheck {

	public static boolean isAmazonDevice(Context context) {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
