/*
 * Cancelling SplashInstallFragment's error dialog dismisses it, which runs its dismiss listener.
 */
package app.splash;

class PermissionErrorCancelListener extends CameraDialogCancelListener {
    PermissionErrorCancelListener(SplashInstallFragment host) {
        super(host);
    }
}
