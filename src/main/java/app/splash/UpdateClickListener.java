/*
 * Handles a click that applies the theme. Below Android 5.0 it activates the theme at once.
 * Otherwise it reads the current keyboard's id, its KeyboardInfo and its installed version code,
 * and lets the host fragment's isUpdateNeeded decide. When no update is needed the theme is
 * activated. When one is needed, a dialog built from dialog_guide_update_ime shows a warning
 * naming the keyboard type and version, both of its buttons share one UpdateDialogListener, and an
 * "update"/"popup" event is logged.
 */
package app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.keyboard.KeyboardInfoProvider;

import common.util.KeyboardVersionUtils;
import keyboard.theme.KeyboardThemeProvider;
import app.analytics.EventLogger;

/**
 * Applies the theme, or first offers to update the keyboard when its version is too low.
 */
class UpdateClickListener implements View.OnClickListener {
    /**
     * The fragment supplies the activity, the strings, the update check and activateTheme.
     */
    final SplashInstallFragment host;

    UpdateClickListener(SplashInstallFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Devices below API 21 skip the version check entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            host.activateTheme();
            return;
        }
        Activity contextActivity = this.host.getActivity();
        // A detached fragment has no activity, so the click is dropped without activating
        // anything.
        if (contextActivity == null) {
            return;
        }
        String pkg = KeyboardThemeProvider.getInstance().getCurrentKeyboard(contextActivity).getKeyboardId();
        KeyboardInfoProvider.KeyboardInfo keyboardInfo = KeyboardInfoProvider.getInstance(contextActivity.getApplicationContext()).getKeyboardInfo(pkg);
        int currentVersion = KeyboardVersionUtils.getVersionCode(contextActivity.getApplicationContext(), pkg);
        if (!this.host.isUpdateNeeded(keyboardInfo, currentVersion)) {
            // up to date
            host.activateTheme();
            return;
        }
        final Dialog dialog = new Dialog(contextActivity, R.style.MyDialog);
        View updateView = View.inflate(contextActivity, R.layout.dialog_guide_update_ime, null);
        TextView textContent = updateView.findViewById(R.id.contentTV);
        String keyboardName;
        // Type 1 selects the gravity_keyboard string, 2 selects led_keyboard, and any other value
        // selects transparent_keyboard.
        if (keyboardInfo.getType() == 1) {
            keyboardName = this.host.getString(R.string.gravity_keyboard);
        } else if (keyboardInfo.getType() == 2) {
            keyboardName = this.host.getString(R.string.led_keyboard);
        } else {
            keyboardName = this.host.getString(R.string.transparent_keyboard);
        }
        String newVersion = KeyboardVersionUtils.getVersionName(contextActivity, pkg);
        // The keyboard name fills the first and third format arguments, and the version name fills
        // the second.
        String tip = this.host.getString(R.string.keyboard_low_version_warning, keyboardName, newVersion, keyboardName);
        textContent.setText(tip);
        // One listener serves both buttons; it is given the package, the dialog and the activity.
        View.OnClickListener clickListener = new UpdateDialogListener(this, pkg, dialog, contextActivity);
        View updateBtn = updateView.findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(clickListener);
        View applyBtn = updateView.findViewById(R.id.applyAnywayBtn);
        applyBtn.setOnClickListener(clickListener);
        dialog.setContentView(updateView);
        dialog.show();

        // Logged only on the update path, after the dialog is shown.
        EventLogger.logEvent("update", "popup", pkg);
    }
}
