/*
 * Handles the two buttons of an update dialog for one package. Apply anyway logs the action,
 * dismisses the dialog and activates the theme through the host listener's host. Update logs the
 * click, dismisses the dialog and opens the update for the package. Clicks on any other view do
 * nothing.
 */
package app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.analytics.EventLogger;
import com.ikeyboard.theme.flowers.transparent.R;
import common.update.UpdateHelper;

class UpdateDialogListener implements View.OnClickListener {
    final Activity activity;
    final String pkg;
    final UpdateClickListener host;
    final Dialog dialog;

    UpdateDialogListener(UpdateClickListener host, String pkg, Dialog dialog, Activity activity) {
        this.host = host;
        this.pkg = pkg;
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.applyAnywayBtn:
                EventLogger.logAction("update", this.pkg);
                this.dialog.dismiss();
                this.host.host.activateTheme();
                break;
            case R.id.updateBtn:
                EventLogger.logClick("update", "popup", this.pkg);
                this.dialog.dismiss();
                UpdateHelper.openUpdate(this.pkg, this.activity);
        }

    }
}
