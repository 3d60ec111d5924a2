/*
 * Launches the splash screen as if a theme had just been applied, then walks the privacy-policy
 * dialog and the camera permission flow behind it. Dialogs are taken from ShadowDialog's latest
 * dialog and their buttons clicked, and the main looper is idled so that work posted by the clicks
 * runs. Permission results come in through Phone.answer. Analytics events are counted from log
 * lines under the tag "Analytics". The controller is kept so a test can pause and resume the
 * activity and make it check its state again.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.Phone;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.view.AttentionDialog;

import app.policy.PolicyHelper;
import prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {
    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;

    private void launch(Intent intent) {
        // Every launch adds source=applied to the caller's intent, so all these tests take the
        // applied-theme path.
        controller = Robolectric.buildActivity(SplashActivity.class, intent.putExtra("source", "applied")).setup();
        activity = controller.get();
    }

    private void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs work posted by the click handler before the next assertion looks at dialogs or
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void answerCamera(int result) {
        // Takes the most recent request so its request code can be answered. The assertion guards
        // against answering some other permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        Phone.answer(activity, request.requestCode, Manifest.permission.CAMERA, result);
    }

    private long cameraStateReports() {
        // Counts matching log lines, so the result covers every camera-state report made in this
        // test.
        return ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith("camera_permission state")).count();
    }

    @Test
    public void policyThenCameraWithTheBannerAsTheWayBack() {
        launch(new Intent());
        // The screenshot area shows from the start, while the camera tip stays hidden until the
        // policy is accepted.
        assertEquals(View.VISIBLE, view(R.id.fl_screenshot).getVisibility());
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(R.id.tv_camera_tip).getVisibility());
        click(policy, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PolicyHelper.isAccepted(activity));

        assertEquals(View.VISIBLE, view(R.id.tv_camera_tip).getVisibility());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof AttentionDialog);
        // The rationale is an AttentionDialog rather than an AlertDialog, so its button is found
        // by view ID and clicked directly instead of through click().
        rationale.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.camera_permission_banner), ((TextView) view(R.id.contentTV)).getText().toString());
        answerCamera(PackageManager.PERMISSION_DENIED);
        Dialog error = ShadowDialog.getLatestDialog();
        // A denial must open a new dialog, not leave the rationale up. Dismissing it with the
        // negative button still leaves the banner in place.
        assertTrue(error.isShowing() && error != rationale);
        click(error, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(error.isShowing());

        ((View) view(R.id.contentTV).getParent()).performClick();
        Phone.grant(Manifest.permission.CAMERA);
        answerCamera(PackageManager.PERMISSION_GRANTED);
        // Pause and resume make the screen check again; with the grant in place the banner is gone
        // and the tip is hidden.
        controller.pause().resume();
        assertNull(activity.findViewById(R.id.contentTV));
        assertEquals(View.GONE, view(R.id.tv_camera_tip).getVisibility());
    }

    @Test
    public void declinedPolicyClosesTheScreenBeforeAnyCameraRequest() {
        launch(new Intent());
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Declining must finish the screen with no permission request and a request count still at
        // 0.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, PreferenceHelper.getInt(activity, "camera_permission_request_count", 0));
    }

    @Test
    public void grantStateIsReportedOnlyWhenItChanges() {
        // A stored 1 marks the policy as already accepted, so the launch skips the dialog and goes
        // straight to reporting the camera state.
        PreferenceHelper.putInt(Phone.app(), "privacy_policy_accepted", 1);
        Phone.grant(Manifest.permission.CAMERA);
        launch(new Intent());
        assertEquals(1, cameraStateReports());
        controller.pause().resume();
        // A resume with an unchanged grant adds no second report.
        assertEquals(1, cameraStateReports());
    }

    @Test
    public void pushedDataDrivesTheViewOnce() {
        launch(new Intent().putExtra("data", "{\"title\":\"Cute cats\",\"pkgName\":\"com.example.cats\"}"));
        assertEquals("Cute cats", ((TextView) view(R.id.tv_description)).getText().toString());
        // The data extra is blanked after it is read, so a later pass over the same intent does
        // not apply it again.
        assertEquals("", activity.getIntent().getStringExtra("data"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // With pushed data, accepting the policy leads to no camera request and leaves the tip
        // hidden.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(View.GONE, view(R.id.tv_camera_tip).getVisibility());
    }
}
