package app.splash;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

class CameraDialogNegativeListener implements DialogInterface.OnClickListener {
    final Fragment host;
    final Context context;

    CameraDialogNegativeListener(Fragment host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
