package app.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * The error dialog's settings button: opens this app's details page, where the camera can be
 * allowed.
 */
class PermissionErrorPositiveListener implements DialogInterface.OnClickListener {
    final Fragment host;
    final Context context;

    PermissionErrorPositiveListener(Fragment host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closed first, so the dialog is not left behind when the user returns from settings.
        dialog.dismiss();
        // The package: URI opens this app's own details page rather than a list of apps.
        host.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
