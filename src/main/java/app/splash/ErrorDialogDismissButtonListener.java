/*
 * Dismiss button of SplashInstallFragment2's permission error dialog, which only closes the
 * dialog.
 */
package app.splash;

import android.content.Context;

class ErrorDialogDismissButtonListener extends PermissionErrorNegativeListener {
    ErrorDialogDismissButtonListener(SplashInstallFragment2 host, Context context) {
        super(host, context);
    }
}
