package app.splash;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Cancelling a permission dialog counts as its dismiss button.
 */
class CameraDialogCancelListener implements DialogInterface.OnCancelListener {
    CameraDialogCancelListener(Fragment host) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing runs the same dismiss listener as the dismiss button does.
        dialog.dismiss();
    }
}
