/*
 * Shows a privacy policy dialog that cannot be cancelled, and remembers acceptance as the int 1
 * under one preference key. The open dialog is kept in a static field so that isDialogShowing can
 * report it, and both buttons clear that field.
 */
package app.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ikeyboard.theme.flowers.transparent.R;

import prefs.PreferenceHelper;

/**
 * The privacy policy that must be accepted before the app asks for anything.
 */
public final class PolicyHelper {
    private static final String KEY_ACCEPTED = "privacy_policy_accepted";
    private static AlertDialog dialog;

    private PolicyHelper() {
    }

    public static boolean isAccepted(Context context) {
        // Any stored value other than 1 counts as not accepted, including the default 0 when
        // nothing was stored.
        return PreferenceHelper.getInt(context, KEY_ACCEPTED, 0) == 1;
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Accepting is stored and calls back; declining closes the activity.
     */
    public static void showDialog(Activity activity, Runnable callback) {
        // With cancelling off, back or an outside tap cannot close the dialog, so one of the two
        // buttons must decide.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_content)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, (d, which) -> {
                    // Stored before the callback runs, so isAccepted is already true inside it.
                    PreferenceHelper.putInt(activity, KEY_ACCEPTED, 1);
                    dialog = null;
                    callback.run();
                })
                .setNegativeButton(R.string.decline, (d, which) -> {
                    dialog = null;
                    activity.finish();
                })
                .show();
    }
}
