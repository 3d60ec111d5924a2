/*
 * SplashInstallFragment2's cancel button of the camera dialog, which just closes it.
 */
package app.splash;

import android.content.Context;

class CameraRequestCancelListener extends CameraDialogNegativeListener {
    CameraRequestCancelListener(SplashInstallFragment2 host, Context context) {
        super(host, context);
    }
}
