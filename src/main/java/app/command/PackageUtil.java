/*
 * Looks up TimeRec packages through the PackageManager and catches NameNotFoundException, so a
 * missing package counts as not installed.
 */
package app.command;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** interact with different TimeRec packages. */
public abstract class PackageUtil {

	/** pro first */
	public static final String[] TIMEREC_PACKAGES = {
		"com.fendatix.timerecording.pro",
		"com.fendatix.timerecording",
	};

	/**
	 * Walks TIMEREC_PACKAGES in order and returns the first installed one, so pro wins over free.
	 * Numbered packages are not checked, and the result is null when neither package is installed.
	 */
	public static String findInstalledPackage(Activity context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		for (String pkg : TIMEREC_PACKAGES) {
			try {
				pi = pm.getPackageInfo(pkg, 0);
				if (pi != null) break;
			} catch ( PackageManager.NameNotFoundException e ) {
				//
			}
		}
		return pi != null ? pi.packageName : null;
	}

	/** check if a given app is installed */
	public static boolean isInstalled(Activity context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return pi != null;
		} catch ( PackageManager.NameNotFoundException e ) {
			return false;
		}
	}
}
