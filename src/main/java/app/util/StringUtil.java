/*
 * Checks whether a string holds text; null and zero length both count as empty.
 */
package app.util;

public abstract class StringUtil {

    public static boolean isNotEmpty(String target) {
        return (target != null && target.length() > 0);
    }

}
