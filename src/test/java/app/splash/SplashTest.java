/*
 * Drives the splash screen under Robolectric with its main looper paused, moving the clock on in
 * 10 ms steps. Each test then reads the progress bar, the status text, the loader frames, toasts
 * and the next activity that was started. Phone.resetAds runs before each test, so no ad unit
 * fills and no apply ad is pending unless the test arranges it. The tests expect four outcomes: a
 * plain countdown exit to the theme store, an immediate hand-off when the open-ad unit fills, an
 * exit after a toast when offline, and pushed extras forwarded when an apply ad is ready.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.Phone;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.manager.ApplyAdConfig;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import apply.ad.AdManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        // The fill and pending-ad state lives in singletons that outlive a test. Without this
        // reset, fills or pending IDs from an earlier test would change when this screen leaves.
        Phone.resetAds();
    }

    private static Activity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first tasks are queued before any assertion.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Lets time pass as it does on a phone, in small steps: a single idleFor would run each
     * repeating task once, and the spinning loader's frames move the clock on by themselves.
     */
    static void idleUntil(long uptime) {
        // The loop ends on the first step that reaches or passes uptime. The clock can overshoot
        // by one step plus whatever the loader's frames add.
        while (SystemClock.uptimeMillis() < uptime) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void idleUntilProgress(ProgressBar bar, int progress) {
        // A 10 s cap ends the wait even if the bar stalls. The status assertion that follows then
        // fails instead of the test hanging.
        long giveUp = SystemClock.uptimeMillis() + 10000;
        while (bar.getProgress() < progress && SystemClock.uptimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity hands back and drops the oldest started intent, so each call sees
        // only what was started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadingScreenCountsUpThenLeavesWithoutAd() {
        long started = SystemClock.uptimeMillis();
        Activity activity = launch(new Intent());
        ProgressBar bar = activity.findViewById(R.id.pb_loading);
        ImageView loader = activity.findViewById(R.id.iv_loading);
        int progress = bar.getProgress();
        // Records which drawable resource the loader shows now, so it can be compared after time
        // has passed.
        int frame = shadowOf(loader.getDrawable()).getCreatedFromResId();
        idleUntil(SystemClock.uptimeMillis() + 700);
        // 1 % every 70 ms, give or take the few ms each step runs late
        int climbed = bar.getProgress() - progress;
        // 700 ms is room for ten 70 ms ticks. The lower bound of 8 tolerates up to two ticks lost
        // to lateness.
        assertTrue(climbed >= 8 && climbed <= 10);
        assertEquals(bar.getProgress() + "%", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertNotEquals(frame, shadowOf(loader.getDrawable()).getCreatedFromResId());

        TextView status = activity.findViewById(R.id.tv_status);
        // These waits stop as soon as the bar reaches 54 and then 80, so each status text is
        // checked right at its mark.
        idleUntilProgress(bar, 54);
        assertEquals(activity.getString(R.string.check_progress_2), status.getText().toString());
        idleUntilProgress(bar, 80);
        assertEquals(activity.getString(R.string.check_progress_3), status.getText().toString());
        // Even at 80 percent nothing has been started yet, so the screen waits out its countdown.
        assertNull(next(activity));
        // Measured from launch rather than from now, so the earlier waits count toward the 7200
        // ms. The exit expected is TabThemeActivity with skip_splash set and no ad_id.
        idleUntil(started + 7200);
        Intent intent = next(activity);
        assertEquals(TabThemeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("skip_splash", false));
        assertFalse(intent.hasExtra("ad_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openAdThatFillsIsHandedOnAtOnce() {
        // AdManager.loadAd posts its result to the main looper, so the single 10 ms idle below is
        // enough to deliver the fill and the hand-off.
        AdManager.getInstance().setFill(Phone.unit(R.string.banner_ad_unit_id_1), true);
        Activity activity = launch(new Intent());
        idleUntil(SystemClock.uptimeMillis() + 10);
        Intent intent = next(activity);
        assertEquals(Phone.unit(R.string.banner_ad_unit_id_1), intent.getStringExtra("ad_id"));
        assertFalse(intent.hasExtra("skip_splash"));
    }

    @Test
    public void offlineToastsAndLeavesAfterThreeSeconds() {
        // A null active network is what makes the screen see itself as offline.
        shadowOf(Phone.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        long started = SystemClock.uptimeMillis();
        Activity activity = launch(new Intent());
        assertEquals(activity.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        // 3300 ms from launch leaves 300 ms of slack past the three-second exit.
        idleUntil(started + 3300);
        assertTrue(next(activity).getBooleanExtra("skip_splash", false));
    }

    @Test
    public void readyApplyAdLeavesAtOnceForwardingSmartCrossOnlyWhenComplete() {
        // A LOADED apply-ad state is expected to make the screen leave at once, with no countdown.
        ApplyAdConfig.adState = ApplyAdConfig.AdState.LOADED;
        Intent push = new Intent().putExtra("data", "{}").putExtra("openType", "push").putExtra("showAlert", false);
        Intent intent = next(launch(push));
        assertEquals("SmartCross", intent.getStringExtra("openType"));
        assertEquals("{}", intent.getStringExtra("data"));
        assertFalse(intent.getBooleanExtra("showAlert", true));

        // The same push without showAlert must forward neither data nor openType, so all three
        // extras together are needed for SmartCross forwarding.
        push.removeExtra("showAlert");
        intent = next(launch(push));
        assertFalse(intent.hasExtra("data") || intent.hasExtra("openType"));
    }
}
