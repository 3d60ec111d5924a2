/*
 * Shows the splash install screen and manages a camera permission prompt on it. onCreateView
 * inflates the SplashInstallView and picks a presenter: a smart-cross one built from a JSON
 * payload in the activity intent, or an install one. Lifecycle callbacks go to both the presenter
 * and the view. On resume, an unaccepted policy opens the policy dialog; otherwise the camera
 * check records permission changes and either hides the tip and banner or shows the tip and, once
 * per fragment instance, an explanation dialog. Closing that dialog adds a banner, and a denied
 * permission result opens an error dialog.
 */
package app.splash;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import app.policy.PolicyHelper;
import app.presenter.install.InstallPresenter;
import app.presenter.smartcross.SmartCrossPresenter;
import app.stats.CameraPermissionStats;
import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.keyboard.KeyboardInfoProvider;
import com.qisi.plugin.manager.GsonProvider;
import com.qisi.plugin.view.AttentionDialog;
import com.qisi.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;
import common.presenter.Presenter;
import dialog.CommonDialogBuilder;
import prefs.PreferenceHelper;

public class SplashInstallFragment2 extends Fragment {
    private SplashInstallView splashView;
    private Presenter presenter;
    Dialog dialog;
    View banner;
    private boolean dialogShown;

    public SplashInstallFragment2() {
    }

    /**
     * Runs only while attached with an install presenter, and only when no policy dialog is
     * showing and the theme supports the camera.
     */
    final void checkCameraPermission() {
        Context context = this.getContext();
        if (context != null && this.isAdded() && this.presenter instanceof InstallPresenter) {
            if (!PolicyHelper.isDialogShowing() && KeyboardInfoProvider.getInstance(context).supportsCamera()) {
                // Number of explanation dialogs shown so far, kept in preferences; 0 when never
                // stored.
                int prevRequestCount = PreferenceHelper.getInt(context, "camera_permission_request_count", 0);
                boolean granted = this.hasCameraPermission();
                boolean storedGranted = CameraPermissionStats.isGranted(context);
                // Reporting only on a change means each switch between granted and not granted,
                // including one made outside the app, is reported once.
                if (granted != storedGranted) {
                    CameraPermissionStats.setGranted(context, granted);
                    CameraPermissionStats.reportPermissionState(granted, prevRequestCount);
                }

                if (granted) {
                    this.removeBanner();
                    this.splashView.hideCameraTip();
                } else {
                    this.splashView.showCameraTip();
                    // A dialog already on screen is left alone, and dialogShown lets this fragment
                    // instance show the dialog only once, even after it closes.
                    if (this.dialog == null || !this.dialog.isShowing()) {
                        if (this.dialogShown) {
                            return;
                        }

                        this.dialogShown = true;
                        AttentionDialog.Builder builder = new AttentionDialog.Builder(context, R.style.MyDialog);
                        builder.setLayout(R.layout.dialog_attention);
                        builder.setTitle(this.getString(R.string.request_camera_permission_title));
                        builder.setMessage(this.getString(R.string.request_camera_permission_rational, this.getString(R.string.app_name)));
                        builder.setPositiveText(this.getString(R.string.action_ok));
                        builder.setNegativeText(this.getString(R.string.cancel));
                        builder.setPositiveListener(new CameraRequestConfirmListener(this, context));
                        builder.setNegativeListener(new CameraRequestCancelListener(this, context));
                        this.dialog = builder.create();
                        // The dismiss listener adds the banner once the dialog closes.
                        this.dialog.setOnCancelListener(new CameraDialogCancelListener(this));
                        this.dialog.setOnDismissListener(new CameraDialogDismissListener(this));
                        this.dialog.show();
                        // Example: a stored count of 2 reports request 3 and stores 3.
                        CameraPermissionStats.reportRequest("install", prevRequestCount + 1);
                        PreferenceHelper.putInt(context, "camera_permission_request_count", prevRequestCount + 1);
                    }
                }
            }
        }
    }

    /**
     * Returns false when detached. Otherwise it returns true only when the camera is granted.
     */
    private boolean hasCameraPermission() {
        Context context = this.getContext();
        if (context == null) {
            return false;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void removeBanner() {
        // Clearing the field lets showUpdateBanner add a new banner later.
        if (this.banner != null) {
            this.splashView.removeView(this.banner);
            this.banner = null;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.splashView = (SplashInstallView) inflater.inflate(R.layout.splash_install_view, container, false);
        // The presenter is created after the view, which it receives.
        this.presenter = this.createPresenter();
        if (this.presenter instanceof InstallPresenter) {
            this.splashView.setupInstallMode();
        }
        return this.splashView;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    public void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.onPause();
        }
        this.splashView.onHostPause();
    }

    /**
     * Handles only request code 101 and ignores an empty permissions array. Any first result but
     * granted counts as a denial. The error dialog it shows replaces the stored dialog reference.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Context context = this.getContext();
        if (context != null && permissions.length != 0) {
            if (requestCode == 101) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CommonDialogBuilder builder = new CommonDialogBuilder(context);
                    builder.setTitle(R.string.error_permission_title);
                    builder.setContent(this.getString(R.string.error_permission_content, this.getString(R.string.app_name)));
                    builder.setNegativeText(R.string.dismiss);
                    builder.setPositiveText(R.string.setting_settings);
                    builder.setNegativeListener(new ErrorDialogDismissButtonListener(this, context));
                    builder.setPositiveListener(new ErrorDialogSettingsButtonListener(this, context));
                    builder.setOnCancelListener(new ErrorDialogCancelListener(this));
                    builder.setOnDismissListener(new ErrorDialogDismissListener(this));
                    this.dialog = builder.build();
                    this.dialog.show();
                    // When no count is stored, the reports use 1.
                    int dialogCount = PreferenceHelper.getInt(context, "camera_permission_request_count", 1);
                    CameraPermissionStats.reportPermissionState(false, dialogCount);
                    CameraPermissionStats.reportDenied("install", dialogCount);
                } else {
                    CameraPermissionStats.setGranted(context, true);
                    CameraPermissionStats.reportPermissionState(true, PreferenceHelper.getInt(context, "camera_permission_request_count", 1));
                }

            }
        }
    }

    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onResume();
        }

        this.splashView.onHostResume();
        // The policy dialog comes first. The camera check runs only once the policy is accepted or
        // while its dialog is already showing, and checkCameraPermission itself skips the latter
        // case.
        if (!PolicyHelper.isAccepted(this.getContext()) && !PolicyHelper.isDialogShowing()) {
            PolicyHelper.showDialog(this.getActivity(), new PolicyDialogCallback(this));
        } else {
            this.checkCameraPermission();
        }
    }

    public void onStart() {
        super.onStart();
        this.splashView.onHostStart();
    }

    public void onStop() {
        super.onStop();
        this.splashView.onHostStop();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.presenter != null) {
            this.presenter.onCreate();
        }
    }

    /**
     * Does nothing while a banner is present. The banner is added invisible and left to the
     * posted runnable.
     */
    final void showUpdateBanner() {
        if (this.banner != null) {
            return;
        }

        // Inflated against the splash view for its layout params, then added by hand.
        this.banner = LayoutInflater.from(this.getContext()).inflate(R.layout.banner_update_ime_guide, this.splashView, false);
        this.splashView.addView(this.banner);
        TextView contentView = this.banner.findViewById(R.id.contentTV);
        TextView updateView = this.banner.findViewById(R.id.updateBtn);
        contentView.setText(R.string.camera_permission_banner);
        updateView.setText(R.string.action_ok);
        this.banner.setOnClickListener(new BannerClickListener(this));
        this.banner.setVisibility(View.INVISIBLE);
        // The banner stays invisible until the posted runnable runs.
        this.banner.post(new BannerShowRunnable(this));
    }

    private Presenter createPresenter() {
        Activity activity = this.getActivity();
        // Without an activity there is no intent to read, so the install presenter gets the
        // fragment's context.
        if (activity == null) {
            return new InstallPresenter(this.splashView, this.getContext());
        } else {
            Intent intent = activity.getIntent();
            String data = intent.getStringExtra("data");
            // A missing or empty extra also falls through to the install presenter.
            if (!TextUtils.isEmpty(data)) {
                // The payload is parsed with the shared Gson instance, and a null result falls
                // back to the install presenter.
                PushMsgContentSmartCrossList item = GsonProvider.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class);
                if (item == null) {
                    return new InstallPresenter(this.splashView, activity.getApplicationContext());
                } else {
                    // Consume the push payload so it is not handled again
                    intent.putExtra("data", "");
                    activity.setIntent(intent);
                    return new SmartCrossPresenter(activity.getApplicationContext(), this.splashView, item, true);
                }
            } else {
                return new InstallPresenter(this.splashView, activity.getApplicationContext());
            }
        }
    }

    /**
     * A closed permission dialog leaves the camera banner as the way back to the request.
     */
    static class CameraDialogDismissListener implements DialogInterface.OnDismissListener {
        final SplashInstallFragment2 host;

        CameraDialogDismissListener(SplashInstallFragment2 host) {
            this.host = host;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            host.showUpdateBanner();
        }
    }
}
