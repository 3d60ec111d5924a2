/*
 * Settings button of SplashInstallFragment2's error dialog, which opens this app's details page in
 * system settings.
 */
package app.splash;

import android.content.Context;

class ErrorDialogSettingsButtonListener extends PermissionErrorPositiveListener {
    ErrorDialogSettingsButtonListener(SplashInstallFragment2 host, Context context) {
        super(host, context);
    }
}
