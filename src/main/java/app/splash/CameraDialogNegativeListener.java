/*
 * Dismiss button of the camera permission dialog. It only closes the dialog, which runs any
 * dismiss listener set on it.
 */
package app.splash;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

class CameraDialogNegativeListener implements DialogInterface.OnClickListener {
    CameraDialogNegativeListener(Fragment host, Context context) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
