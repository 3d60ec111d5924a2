/*
 * Clicking the error dialog's dismiss button only closes the dialog.
 * ErrorDialogDismissButtonListener reuses this listener.
 */
package app.splash;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The error dialog's dismiss button.
 */
class PermissionErrorNegativeListener extends CameraDialogNegativeListener {
    PermissionErrorNegativeListener(Fragment host, Context context) {
        super(host, context);
    }
}
