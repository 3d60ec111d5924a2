/*
 * Robolectric tests that launch TabThemeActivity on a fake phone and drive SplashInstallFragment
 * through its CTA, dialogs, permission answers and activity results. The fake phone sets the
 * installed keyboard version, the granted permissions and the ad fills. Each test checks what the
 * screen shows, which intent is started, which preference values change and what AdManager logs.
 * They cover the apply flow, the update path for old keyboards, the order of the camera permission
 * requests, when the apply ad shows, SmartCross pushes, the interstitial for result 2 and the
 * version threshold for updates.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.Phone;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.keyboard.KeyboardInfoProvider;
import com.qisi.plugin.manager.ApplyAdConfig;
import com.qisi.plugin.manager.GsonProvider;
import com.qisi.plugin.themestore.activity.TabThemeActivity;
import com.qisi.plugin.view.AttentionDialog;

import app.install.InstallTask;
import apply.ad.AdManager;
import apply.ad.ApplyAdLoader;
import keyboard.theme.KeyboardThemeProvider;
import keyboard.theme.config.KeyboardIds;
import prefs.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private ActivityController<TabThemeActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // Ads are reset first so that fills and logs from another test do not carry over.
        Phone.resetAds();
        // Version 30600 keeps the other tests on the normal apply path; the update test installs
        // 30000 over it.
        Phone.installKeyboard(30600);
        Phone.grant(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void launch(Intent intent) {
        // setup() runs create, start and resume, and idling the main looper then runs the work
        // posted during them.
        controller = Robolectric.buildActivity(TabThemeActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private static void fill(int unit) {
        AdManager.getInstance().setFill(Phone.unit(unit), true);
    }

    private ShadowActivity.IntentForResult clickCta() {
        activity.findViewById(R.id.btn_cta).performClick();
        // The CTA starts the keyboard for a result, so the intent comes from the for-result queue.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private int pref(String key) {
        return PreferenceHelper.getInt(activity, key, 0);
    }

    private void assertStorePage() {
        // This matches both the market link and the web fallback, since both end in
        // details?id=<package>.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .endsWith("details?id=" + KeyboardIds.KEYBOARD_ID_UNIKEY));
    }

    @Test
    public void ctaHandsTheThemeToTheKeyboardThenJumpsToTheThemeScreen() {
        // With the apply unit filled and reloaded, the apply intent carries that unit as ad_id.
        fill(R.string.admob_native_id_theme_apply_1);
        ApplyAdLoader.getInstance().reloadAll();
        launch(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_screenshot).getVisibility());
        // Install mode shows the screenshot frame and an empty description.
        assertEquals("", text(R.id.tv_description).getText().toString());
        assertEquals(activity.getString(R.string.activate_theme), text(R.id.btn_cta).getText().toString());

        ShadowActivity.IntentForResult apply = clickCta();
        assertEquals(InstallTask.ACTION_APPLY_THEME, apply.intent.getAction());
        assertEquals(KeyboardIds.KEYBOARD_ID_UNIKEY, apply.intent.getPackage());
        assertEquals(Phone.unit(R.string.admob_native_id_theme_apply_1), apply.intent.getStringExtra("ad_id"));

        // Pausing before the result and resuming after it is the way back from the keyboard; on
        // that resume the apply state becomes 1.
        controller.pause();
        shadowOf(activity).receiveResult(apply.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(1, pref(KeyboardThemeProvider.KEY_APPLY_STATE));
        // complete() runs once: a later resume does not record the task again
        PreferenceHelper.putInt(activity, KeyboardThemeProvider.KEY_APPLY_STATE, 0);
        controller.pause().resume();
        assertEquals(0, pref(KeyboardThemeProvider.KEY_APPLY_STATE));

        // With the apply state already 1, the next resume leaves for SplashActivity with source
        // "applied".
        PreferenceHelper.putInt(activity, KeyboardThemeProvider.KEY_APPLY_STATE, 1);
        controller.pause().resume();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("applied", next.getStringExtra("source"));
    }

    @Test
    public void oldKeyboardGetsTheUpdateDialogAndBanner() {
        // The keyboard is now at 30000, below the needed version, and the granted camera keeps the
        // camera tip hidden.
        Phone.installKeyboard(30000);
        Phone.grant(Manifest.permission.CAMERA);
        launch(new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_camera_tip).getVisibility());
        // The banner names the keyboard's label, "Unikey", and the theme; tapping its parent opens
        // the keyboard's store page.
        assertEquals(activity.getString(R.string.update_content, "Unikey", activity.getString(R.string.transparent_keyboard)),
                text(R.id.contentTV).getText().toString());
        ((View) text(R.id.contentTV).getParent()).performClick();
        assertStorePage();

        activity.findViewById(R.id.btn_cta).performClick();
        // On an old keyboard the CTA shows a warning instead of applying, and its message includes
        // the version "3.0".
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.keyboard_low_version_warning, activity.getString(R.string.transparent_keyboard),
                "3.0", activity.getString(R.string.transparent_keyboard)),
                ((TextView) dialog.findViewById(R.id.contentTV)).getText().toString());
        // Update closes the dialog and opens the store; a second CTA tap followed by apply anyway
        // still sends the apply intent.
        dialog.findViewById(R.id.updateBtn).performClick();
        assertFalse(dialog.isShowing());
        assertStorePage();

        activity.findViewById(R.id.btn_cta).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.applyAnywayBtn).performClick();
        assertEquals(InstallTask.ACTION_APPLY_THEME, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cameraIsAskedOnceAfterTheGeneralPermissionsAndADenialLeadsToSettings() {
        // With notification permission denied at launch, no dialog appears until the general
        // request, code 100, is answered.
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        launch(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        Phone.answer(activity, 100, Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);

        // Only after that answer do the camera tip and rationale appear, and the request count
        // becomes 1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_camera_tip).getVisibility());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof AttentionDialog && rationale.isShowing());
        assertEquals(1, pref("camera_permission_request_count"));
        rationale.findViewById(R.id.btn_positive).performClick();
        assertFalse(rationale.isShowing());
        // The positive button leads to the system camera request, and the banner then explains
        // that the permission is missing.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.camera_permission_banner), text(R.id.contentTV).getText().toString());

        // A denial shows an AlertDialog whose positive button opens this app's details page in
        // settings.
        Phone.answer(activity, request.requestCode, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cleared so that the settings intent is the next one read.
        shadowOf(activity).clearNextStartedActivities();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // the rationale shows at most once; the banner stays as the way back
        controller.pause().resume();
        // The latest dialog is still the error dialog and the count stays at 1; tapping the banner
        // asks for the camera directly.
        assertEquals(error, ShadowDialog.getLatestDialog());
        assertEquals(1, pref("camera_permission_request_count"));
        ((View) text(R.id.contentTV).getParent()).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void applyAdShowsOnlyWithAReadyConfigAndAnAdId() {
        String unit = Phone.unit(R.string.admob_native_id_theme_apply_1);
        fill(R.string.admob_native_id_theme_apply_1);
        // A loaded fill alone is not enough: launching with an ad id while adState is null leaves
        // it null.
        AdManager.getInstance().loadAd(Phone.app(), "apply", unit, null);
        launch(new Intent().putExtra("ad_id", unit));
        assertNull(ApplyAdConfig.adState);

        // A ready config without an ad id logs nothing from AdManager.
        ApplyAdConfig.adState = ApplyAdConfig.AdState.LOADED;
        launch(new Intent());
        assertTrue(ShadowLog.getLogsForTag("AdManager").isEmpty());

        // With both a ready config and an ad id, the ad shows, adState becomes SHOWED and "show
        // <unit>" is logged.
        launch(new Intent().putExtra("ad_id", unit));
        assertEquals(ApplyAdConfig.AdState.SHOWED, ApplyAdConfig.adState);
        assertEquals("show " + unit, ShadowLog.getLogsForTag("AdManager").get(0).msg);
        // the next apply ad was loaded
        assertTrue(AdManager.getInstance().showAd(unit));
    }

    @Test
    public void smartCrossPushDrivesTheView() {
        // The SmartCross JSON gives the title shown as the description and the package whose store
        // page the CTA opens; no dialog appears.
        launch(new Intent().putExtra("openType", "SmartCross")
                .putExtra("data", "{\"title\":\"Cute cats\",\"pkgName\":\"com.example.cats\"}"));
        assertEquals("Cute cats", text(R.id.tv_description).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_cta).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("details?id=com.example.cats"));
    }

    @Test
    public void keyboardReturningTwoShowsAnInterstitial() {
        fill(R.string.interstitial_ad_unit_id);
        launch(new Intent());
        ShadowActivity.IntentForResult apply = clickCta();
        // Result code 2 from the keyboard makes the fragment show the filled interstitial once the
        // looper idles.
        shadowOf(activity).receiveResult(apply.intent, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("show " + Phone.unit(R.string.interstitial_ad_unit_id),
                ShadowLog.getLogsForTag("AdManager").get(0).msg);
    }

    @Test
    public void updateIsNeededBelowTheThemesVersionInHundreds() {
        SplashInstallFragment fragment = new SplashInstallFragment();
        // The threshold is the theme version times 100: 306 gives 30600, so 30599 needs an update,
        // while 305 gives 30500, so 30512 does not.
        assertTrue(fragment.isUpdateNeeded(version(306), 30599));
        assertFalse(fragment.isUpdateNeeded(version(305), 30512));
        // Without keyboard info no update is asked for, even at version 0.
        assertFalse(fragment.isUpdateNeeded(null, 0));
    }

    private static KeyboardInfoProvider.KeyboardInfo version(int version) {
        // Only the version field is set; the other fields keep their Gson defaults.
        return GsonProvider.getInstance().getGson().fromJson("{\"version\":" + version + "}",
                KeyboardInfoProvider.KeyboardInfo.class);
    }
}
