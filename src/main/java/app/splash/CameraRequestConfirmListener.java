/*
 * SplashInstallFragment2's confirm button: closes the dialog, then asks for the camera.
 */
package app.splash;

import android.content.Context;

class CameraRequestConfirmListener extends CameraDialogPositiveListener {
    CameraRequestConfirmListener(SplashInstallFragment2 host, Context context) {
        super(host, context);
    }
}
