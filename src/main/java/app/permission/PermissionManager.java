/*
 * Asks for the notification permission and runs a caller's callback once the answer comes back.
 * requestPermissions stores the callback and sets the flag, and the host activity must pass its
 * result to onRequestPermissionsResult. The state is static, so only one request is pending at a
 * time, and a second call replaces the first callback.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The general permissions the app asks for before anything else: notifications, from Android 13.
 * The result comes back through the host activity's onRequestPermissionsResult.
 */
public final class PermissionManager {
    public static final int REQUEST_CODE = 100;
    private static boolean requesting;
    private static Runnable callback;

    private PermissionManager() {
    }

    public static boolean hasPermissions(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRequesting() {
        return requesting;
    }

    public static void requestPermissions(Activity activity, Runnable callback) {
        requesting = true;
        PermissionManager.callback = callback;
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode) {
        // Ignores other request codes, and results with nothing pending, so the callback runs at
        // most once per request.
        if (requestCode != REQUEST_CODE || !requesting) {
            return;
        }
        requesting = false;
        Runnable done = callback;
        // Cleared before running, so a new request made inside the callback keeps its own
        // callback.
        callback = null;
        done.run();
    }
}
