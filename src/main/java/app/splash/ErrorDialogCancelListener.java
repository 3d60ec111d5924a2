/*
 * Cancelling SplashInstallFragment2's error dialog dismisses it, like its dismiss button does.
 */
package app.splash;

class ErrorDialogCancelListener extends CameraDialogCancelListener {
    ErrorDialogCancelListener(SplashInstallFragment2 host) {
        super(host);
    }
}
