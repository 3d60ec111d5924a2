/*
 * Closing SplashInstallFragment's error dialog calls the host's showUpdateBanner.
 */
package app.splash;

class PermissionErrorDismissListener extends CameraDialogDismissListener {
    PermissionErrorDismissListener(SplashInstallFragment host) {
        super(host);
    }
}
