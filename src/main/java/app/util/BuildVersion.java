/*
 * Holds one flag, computed once at class load, that is true on API level 31 (Android 12) or later.
 */
package app.util;

import android.os.Build;

public abstract class BuildVersion {

    public static final boolean isAndroid12Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

}
