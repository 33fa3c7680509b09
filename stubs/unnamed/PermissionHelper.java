package unnamed;

import android.app.Activity;

/**
 * Replacement for the permission helper library: asks the system for runtime permissions.
 */
public class PermissionHelper {

	public static void requestPermissions(Activity activity,
			String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
