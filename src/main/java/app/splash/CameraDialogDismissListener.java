package app.splash;

import android.content.DialogInterface;

/**
 * A closed permission dialog leaves the banner as a way back to the camera request.
 */
class CameraDialogDismissListener implements DialogInterface.OnDismissListener {
    final SplashInstallFragment host;

    CameraDialogDismissListener(SplashInstallFragment host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closed: by either button or by cancelling.
        host.showUpdateBanner();
    }
}
