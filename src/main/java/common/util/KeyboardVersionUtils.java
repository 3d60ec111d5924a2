/*
 * Each public method looks the package up once through getPackageInfo, which turns a missing
 * package into null. The method then maps that null, or a null field, to 0 or "" before it reads
 * the value.
 */
package common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads an installed keyboard app's version and name; 0 or "" when it is not installed.
 */
public final class KeyboardVersionUtils {
    private KeyboardVersionUtils() {
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            // Flags 0 requests no extra data; only NameNotFoundException is caught, so any other
            // exception reaches the caller.
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        // The integer version code, for example 30600 for a keyboard installed at that version.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getKeyboardName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        // The label is loaded through the package manager, so it is the name the app shows to
        // users.
        return info == null || info.applicationInfo == null ? ""
                : info.applicationInfo.loadLabel(context.getPackageManager()).toString();
    }
}
