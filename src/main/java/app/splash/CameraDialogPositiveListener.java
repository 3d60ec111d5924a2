/*
 * Confirm button of the camera rationale dialog, shared through CameraRequestConfirmListener.
 */
package app.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * The rationale was confirmed: ask for the camera (request 101).
 */
class CameraDialogPositiveListener implements DialogInterface.OnClickListener {
    final Fragment host;

    CameraDialogPositiveListener(Fragment host, Context context) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The system's answer comes to the host fragment's onRequestPermissionsResult with request
        // code 101.
        host.requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
    }
}
