/*
 * Reuses SplashInstallFragment2.CameraDialogDismissListener for when the error dialog closes.
 */
package app.splash;

class ErrorDialogDismissListener extends SplashInstallFragment2.CameraDialogDismissListener {
    ErrorDialogDismissListener(SplashInstallFragment2 host) {
        super(host);
    }
}
