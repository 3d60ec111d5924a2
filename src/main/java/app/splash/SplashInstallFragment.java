/*
 * Runs the theme install screen, either through a presenter built from a JSON list in the
 * launching intent's data extra or through a default view with a keyboard screenshot and an
 * activate button. activateTheme starts an InstallTask, and the state it returns is checked by
 * onResume, which completes a task still waiting when the user comes back. On other resumes the
 * fragment first restarts SplashActivity if the current keyboard reports apply state 1. Otherwise
 * it may show an ad named by the intent's ad_id, request the app's permissions, or run the camera
 * check. The camera check drives a rationale dialog, an on-screen tip and a banner shared with
 * keyboard-update prompts. A local receiver for try-keyboard broadcasts lives from onViewCreated
 * to onDestroyView, and installView is told of each host start, resume, pause and stop.
 */
package app.splash;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.keyboard.KeyboardInfoProvider;
import com.qisi.plugin.manager.ApplyAdConfig;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.manager.GsonProvider;
import com.qisi.plugin.manager.InstallTaskFactory;
import com.qisi.plugin.service.ActiveNotificationService;
import com.qisi.plugin.view.AttentionDialog;
import com.qisi.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;
import app.install.InstallTask;
import app.interstitial.InterstitialAdLoader;
import app.permission.PermissionManager;
import app.presenter.smartcross.SmartCrossPresenter;
import app.stats.CameraPermissionStats;
import app.analytics.EventLogger;
import apply.ad.AdManager;
import apply.ad.ApplyAdLoader;
import common.analytics.Analytics;
import common.util.KeyboardVersionUtils;
import dialog.CommonDialogBuilder;
import keyboard.theme.KeyboardThemeProvider;
import keyboard.theme.config.KeyboardIds;
import plugin.analytics.ParamsBuilder;
import prefs.PreferenceHelper;

public class SplashInstallFragment extends Fragment {

    /**
     * Set from the showAlert extra, or from an interstitial or AdManager show result, and cleared
     * in onResume's non-ad branch. While it is true, onResume will not show another ad and the
     * first analytics report is held back.
     */
    private boolean adShown = false;
    /**
     * Holds whichever permission dialog was built last, either the camera rationale or the denial
     * dialog, so checkCameraPermission can test isShowing and dismiss it.
     */
    Dialog permissionDialog;
    Animator animator;

    /**
     * Non-null only after onActivityResult created it. onResume then reads its source and loading
     * flag.
     */
    private InterstitialAdLoader adLoader;
    private InstallTask installTask;
    /**
     * The state returned by installTask.start, compared against STATE_WAITING on resume.
     */
    private int installState;
    private SmartCrossPresenter smartCrossPresenter;

    SplashInstallView installView;
    /**
     * Set just before the rationale dialog is first built. While it is true, checkCameraPermission
     * does not build another one.
     */
    private boolean dialogShown;
    /**
     * Inflated into installView by showUpdateBanner and reused. It is removed and nulled when
     * neither an update nor the camera prompt is needed.
     */
    View updateBanner;
    /**
     * Stays true until reportSourceShown has logged one event.
     */
    private boolean firstShow = true;
    /**
     * The source reported with the homepage show event. It may be overwritten by "applied", by the
     * intent value, or by the ad loader's source.
     */
    private String source = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102 returning result 2 creates the interstitial loader. adShown records
        // whether show reported success.
        if (requestCode == 102) {
            if (resultCode == 2) {
                adLoader = new InterstitialAdLoader(requireActivity());
                adShown = adLoader.show(getContext(),
                        new InterstitialAdCallback(this));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.splash_install_view,
                container,
                false);
        // The layout root must be a SplashInstallView, otherwise this cast throws.
        installView = (SplashInstallView) v;
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator = null;
        }
        if (smartCrossPresenter != null) {
            smartCrossPresenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, and runs before super while the context is
        // still available.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(keyboardReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animator != null) {
            animator.cancel();
        }
        // On the presenter path only the presenter is paused; otherwise the preview is paused.
        // Both paths notify the view of the host pause.
        if (smartCrossPresenter != null) {
            smartCrossPresenter.onPause();
        } else {
            installView.pausePreview();
        }
        installView.onHostPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (permissions.length == 0) {
            // Nothing happens when user cancels permission request
            return;
        }

        switch (requestCode) {
            case 101:
                // Defaults to 1 here, whereas checkCameraPermission reads the same count with
                // default 0 before incrementing it.
                int cameraPermissionCount = PreferenceHelper.getInt(context,
                        "camera_permission_request_count",
                        1);
                // Only the first result is read, so the request is treated as a single camera
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // update preference
                    CameraPermissionStats.setGranted(context, true);
                    CameraPermissionStats.reportPermissionState(true, cameraPermissionCount);
                } else {
                    // Denial shows a dialog offering dismiss or settings, and reports both the
                    // denied state and the request count.
                    CommonDialogBuilder builder = new CommonDialogBuilder(context);
                    builder.setTitle(R.string.error_permission_title);
                    builder.setContent(getString(R.string.error_permission_content, getString(R.string.app_name)));
                    builder.setNegativeText(R.string.dismiss);
                    builder.setPositiveText(R.string.setting_settings);
                    builder.setNegativeListener(new PermissionErrorNegativeListener(this, context));
                    builder.setPositiveListener(new PermissionErrorPositiveListener(this, context));
                    builder.setOnDismissListener(new PermissionErrorDismissListener(this));
                    builder.setOnCancelListener(new PermissionErrorCancelListener(this));
                    permissionDialog = builder.build();
                    permissionDialog.show();
                    CameraPermissionStats.reportPermissionState(false, cameraPermissionCount);
                    CameraPermissionStats.reportDenied("apply", cameraPermissionCount);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // If keyboard was activated, just jump out
        if (KeyboardThemeProvider.getInstance().getCurrentKeyboard(activity.getApplicationContext()).getApplyState() == 1) {
            // A keyboard in apply state 1 ends this screen. SplashActivity is restarted with
            // source "applied" and nothing below runs.
            source = "applied";
            Intent intent = new Intent(activity,
                    SplashActivity.class);
            intent.putExtra("source",
                    source);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            activity.finish();
            return;
        }

        // With no loader this counts as not loading. A loader's non-empty source replaces the
        // current one.
        boolean isAdLoading = adLoader != null;
        if (adLoader != null) {
            if (!TextUtils.isEmpty(adLoader.getSource())) {
                source = adLoader.getSource();
            }
            isAdLoading = adLoader.isLoading();
        }
        // The state returned by start() in activateTheme is checked here. Moving it off
        // STATE_WAITING after complete() means a later resume cannot complete the same task twice.
        if (installTask != null && installState == InstallTask.STATE_WAITING) {
            installTask.complete();
            installState = 146;
            source = "applied";
        } else {

            // An ad is shown only when none is loading or already shown, the config says one is
            // ready, and the intent carries a non-empty ad_id.
            if (!isAdLoading && !adShown
                    && ApplyAdConfig.getInstance().isAdReady()
                    && activity.getIntent() != null
                    && activity.getIntent().hasExtra("ad_id")) {
                String adId = activity.getIntent().getStringExtra("ad_id");
                if (!TextUtils.isEmpty(adId)) {
                    // adState is marked SHOWED before showAd runs. AdManager is then asked to load
                    // the same id again for the "apply" placement.
                    ApplyAdConfig.adState = ApplyAdConfig.AdState.SHOWED;
                    adShown = AdManager.getInstance().showAd(adId);
                    AdManager.getInstance().loadAd(App.getContext(), "apply", adId, null);
                }
            } else {
                // Resetting here means that after a resume that showed an ad, the next resume
                // takes this branch and may offer an ad again later.
                adShown = false;

                // App permissions are requested first if they are missing and no request is
                // pending. The camera check runs only when no ad is loading.
                if (!PermissionManager.hasPermissions(getContext()) && !PermissionManager.isRequesting()) {
                    PermissionManager.requestPermissions(getActivity(),
                            new PermissionRequestCallback(this));
                } else if (!isAdLoading) {
                    checkCameraPermission();
                }

            }
            // The show event is logged only when no ad is loading, including after an ad was just
            // shown here.
            if (!isAdLoading) {
                reportSourceShown();
            }
        }

        if (smartCrossPresenter != null) {
            smartCrossPresenter.onResume();
        } else {
            installView.resumePreview();
            String keyboardId = KeyboardThemeProvider.getInstance().getCurrentKeyboard(activity).getKeyboardId();
            // Prepare some brand logo
            int drawableId = R.drawable.ic_logo_pro;
            // Two keyboard ids share one logo and an older id gets another; every other id keeps
            // the default.
            if (KeyboardIds.KEYBOARD_ID_UNIKEY.equals(keyboardId) || KeyboardIds.KEYBOARD_ID_UNIKEY_LED.equals(keyboardId)) {
                drawableId = R.drawable.ic_logo_kika_without_word;
            } else if (KeyboardIds.KEYBOARD_ID_UNIKEY_OLD.equals(keyboardId)) {
                drawableId = R.drawable.ic_logo_ikey;
            }
            installView.setLogo(drawableId);
        }
        installView.onHostResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        installView.onHostStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        installView.onHostStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);
        Intent intent = requireActivity().getIntent();
        // The presenter path takes its ad flag from showAlert (default true) and builds the
        // presenter from the JSON in data. Any other launch uses the default install view.
        if ("SmartCross".equals(intent.getStringExtra("openType"))) {
            adShown = intent.getBooleanExtra("showAlert",
                    true);
            String contentData = intent.getStringExtra("data");
            PushMsgContentSmartCrossList pushMsgList = GsonProvider.getInstance()
                    .getGson()
                    .fromJson(contentData,
                            PushMsgContentSmartCrossList.class);
            smartCrossPresenter = new SmartCrossPresenter(requireContext(), installView, pushMsgList, false);
            smartCrossPresenter.onCreate();
        } else {
            setupInstallView();
        }
        // A missing or empty source extra defaults to "icon".
        source = intent.getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            source = "icon";
        }
        // A SecurityException from dismissing the notification is printed and swallowed, so view
        // setup still finishes.
        try {
            ActiveNotificationService.dismissNotification();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Both try-keyboard actions go to one receiver, which onDestroyView unregisters.
        IntentFilter theKeyboardFilter = new IntentFilter();
        theKeyboardFilter.addAction("com.qisi.TRY_KEYBOARD_SHOWN");
        theKeyboardFilter.addAction("com.qisi.TRY_KEYBOARD_HIDDEN");
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(keyboardReceiver,
                        theKeyboardFilter);
    }

    final void checkCameraPermission() {
        final Context context = getContext();
        // Nothing is done while detached or on the presenter path, and nothing is done while a
        // permission request is pending.
        if (context == null || !isAdded() || smartCrossPresenter != null) {
            return;
        }
        if (PermissionManager.isRequesting()) {
            return;
        }

        // An IME without camera support gets only the banner, and no camera permission prompt.
        if (!KeyboardInfoProvider.getInstance(getContext()).supportsCamera()) {
            // Show update banner directly if current IME does not support camera
            showUpdateBanner();
            return;
        }

        int cameraPermissionCount = PreferenceHelper.getInt(context,
                "camera_permission_request_count",
                0);
        boolean hasPermission = hasCameraPermission();
        // The stored grant flag is synced with the real permission, and a state report is sent
        // only when the two differ.
        if (hasPermission != CameraPermissionStats.isGranted(context)) {
            CameraPermissionStats.setGranted(context, hasPermission);
            CameraPermissionStats.reportPermissionState(hasPermission, cameraPermissionCount);
        }

        // When permission is held, the banner is refreshed, the tip is hidden and any permission
        // dialog still open is closed.
        if (hasPermission) {
            showUpdateBanner();
            installView.hideCameraTip();
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            return;
        }
        installView.showCameraTip();
        // The rationale dialog is skipped if one is already showing or has been shown before.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        if (dialogShown) {
            return;
        }
        dialogShown = true;
        AttentionDialog.Builder builder = new AttentionDialog.Builder(context,
                R.style.MyDialog);
        builder.setLayout(R.layout.dialog_attention);
        builder.setTitle(getString(R.string.request_camera_permission_title));
        builder.setMessage(getString(R.string.request_camera_permission_rational,
                getString(R.string.app_name)));
        builder.setPositiveText(getString(R.string.action_ok));
        builder.setNegativeText(getString(R.string.cancel));
        builder.setNegativeListener(new CameraDialogNegativeListener(this, context));
        builder.setPositiveListener(new CameraDialogPositiveListener(this, context));
        permissionDialog = builder.create();
        permissionDialog.setOnCancelListener(new CameraDialogCancelListener(this));
        permissionDialog.setOnDismissListener(new CameraDialogDismissListener(this));
        permissionDialog.show();
        // The count is incremented only after the dialog shows. A stored 0 becomes 1, which is
        // both reported and saved.
        cameraPermissionCount++;
        CameraPermissionStats.reportRequest("apply", cameraPermissionCount);
        PreferenceHelper.putInt(context, "camera_permission_request_count", cameraPermissionCount);
    }

    private void setupInstallView() {
        // The default view gets the bundled screenshot, an empty description and the activate
        // call-to-action.
        installView.setKeyboardScreenshotRes(R.drawable.keyboard_preview_screenshot);
        installView.showScreenshot();
        installView.setInstallDescription("");
        installView.showDescription();
        installView.setCta(R.string.activate_theme);
        installView.setOnInstallListener(new UpdateClickListener(this));
    }

    /**
     * Reports the splash show event together with its source.
     */
    private void reportSourceShown() {
        // The first report is skipped while an ad was shown, so firstShow stays true and a later
        // call logs it instead.
        if (firstShow && adShown) {
            return;
        }
        if (firstShow) {
            if (getActivity() != null) {
                // The first report re-reads source from the launching intent, replacing any value
                // set earlier. Later reports use the field as it stands.
                source = getActivity().getIntent().getStringExtra("source");
            }
        }
        if (TextUtils.isEmpty(source)) {
            source = "icon";
        }

        ParamsBuilder builder = new ParamsBuilder();
        builder.put("source",
                source);
        Analytics.logEvent(App.getContext(),
                "themeapk_homepage",
                "show",
                builder);
        firstShow = false;
    }

    private boolean hasCameraPermission() {
        Context context = getContext();
        if (context == null) {
            // Treated as not granted while the fragment is detached.
            return false;
        }
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    final void activateTheme() {
        source = "applied";
        installTask = InstallTaskFactory.create();
        // The returned state is kept for onResume, which calls complete() if the task is still
        // waiting.
        installState = installTask.start(this,
                ApplyAdLoader.getInstance().takePendingAdId());
        ActiveNotificationService.setThemeActivated(true);
        // Activation also marks the theme active, reloads the ads and logs the click.
        ApplyAdLoader.getInstance().reloadAll();
        Analytics.logClickEvent(App.getContext(),
                "active_click",
                "item_button");
    }

    /**
     * Show update banner and check update state
     */
    final void showUpdateBanner() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String keyboardId = KeyboardThemeProvider.getInstance().getCurrentKeyboard(appContext).getKeyboardId();
        KeyboardInfoProvider.KeyboardInfo info = KeyboardInfoProvider.getInstance(appContext).getKeyboardInfo(keyboardId);
        // The installed version code is divided by 100 in isUpdateNeeded before it is compared.
        int ver = KeyboardVersionUtils.getVersionCode(appContext, keyboardId);

        boolean shown = isUpdateNeeded(info,
                ver);
        // The camera banner is wanted when the IME supports the camera but permission is still
        // missing.
        boolean showCameraBanner =
                KeyboardInfoProvider.getInstance(context).supportsCamera() && !hasCameraPermission();
        if (shown || showCameraBanner) {
            // The banner is inflated and added only once. Later calls only rewrite its text and
            // click listener.
            boolean create = updateBanner == null;
            if (create) {
                updateBanner = LayoutInflater.from(getActivity())
                        .inflate(R.layout.banner_update_ime_guide,
                                installView,
                                false);
                installView.addView(updateBanner);
            }

            TextView textView = updateBanner.findViewById(R.id.contentTV);
            final TextView btn = updateBanner.findViewById(R.id.updateBtn);
            // The update message takes precedence when both an update and the camera prompt apply.
            if (shown) {
                String name;
                // Type 1 and type 2 pick specific keyboard names; any other type uses the
                // transparent name.
                if (info.getType() == 1) {
                    name = getString(R.string.gravity_keyboard);
                } else if (info.getType() == 2) {
                    name = getString(R.string.led_keyboard);
                } else {
                    name = getString(R.string.transparent_keyboard);
                }
                textView.setText(getString(R.string.update_content,
                        KeyboardVersionUtils.getKeyboardName(appContext,
                                keyboardId),
                        name));
                btn.setText(R.string.update);
                updateBanner.setOnClickListener(new UpdateBannerClickListener(this, keyboardId));
                EventLogger.logEvent("update", "banner", keyboardId);
            } else {
                // requesting camera permission
                textView.setText(R.string.camera_permission_banner);
                btn.setText(R.string.action_ok);
                updateBanner.setOnClickListener(new CameraBannerClickListener(this));
            }
            if (create) {
                // A new banner starts invisible, and BannerEntryRunnable is posted to the view's
                // queue, so it runs on a later UI loop pass rather than during this call.
                updateBanner.setVisibility(View.INVISIBLE);
                updateBanner.post(new BannerEntryRunnable(this));
            }
        } else {
            // Neither an update nor the camera prompt is needed: drop the banner
            if (updateBanner != null) {
                // Clearing the field makes the next showing inflate a fresh banner.
                installView.removeView(updateBanner);
                updateBanner = null;
            }
        }
    }

    final boolean isUpdateNeeded(KeyboardInfoProvider.KeyboardInfo info,
                                 int ver) {
        // Unknown keyboard info never triggers an update.
        if (info == null) {
            return false;
        }
        // Integer division drops the last two digits of the version code. For example, ver 1234
        // gives 12, so an info version of 13 needs an update and 12 does not.
        return info.getVersion() > ver / 100;
    }

    /**
     * Listens for the try-keyboard shown/hidden broadcasts.
     */
    private BroadcastReceiver keyboardReceiver = new TryKeyboardReceiver(this);
}
