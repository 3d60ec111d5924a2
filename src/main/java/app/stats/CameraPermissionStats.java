/*
 * Keeps the camera permission's last known grant as an int preference, with 1 meaning granted, and
 * sends camera_permission analytics events. Every report carries a value and the request count as
 * a string, under the action state, request or denied_dialog.
 */
package app.stats;

import android.content.Context;

import com.qisi.plugin.manager.App;

import common.analytics.Analytics;
import plugin.analytics.ParamsBuilder;
import prefs.PreferenceHelper;

/**
 * The camera permission's last known state, and its reports.
 */
public final class CameraPermissionStats {
    private static final String KEY_GRANTED = "camera_permission_granted";

    private CameraPermissionStats() {
    }

    public static boolean isGranted(Context context) {
        // Reads 0, so not granted, until setGranted has stored a value.
        return PreferenceHelper.getInt(context, KEY_GRANTED, 0) == 1;
    }

    public static void setGranted(Context context, boolean granted) {
        PreferenceHelper.putInt(context, KEY_GRANTED, granted ? 1 : 0);
    }

    public static void reportPermissionState(boolean granted, int requestCount) {
        // For example, a grant on the third request sends action state, value granted and count
        // "3".
        report("state", granted ? "granted" : "denied", requestCount);
    }

    public static void reportRequest(String source, int requestCount) {
        report("request", source, requestCount);
    }

    public static void reportDenied(String source, int requestCount) {
        report("denied_dialog", source, requestCount);
    }

    private static void report(String action, String value, int requestCount) {
        Analytics.logEvent(App.getContext(), "camera_permission", action,
                new ParamsBuilder().put("value", value).put("count", String.valueOf(requestCount)));
    }
}
