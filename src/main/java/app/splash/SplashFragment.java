/*
 * Shows a splash screen with a spinning, frame-cycling loading icon and a 0–100% counter, then
 * opens TabThemeActivity and finishes the host activity. One Handler drives three delayed tasks
 * (loading frame, progress step and timeout), and stopCallbacks both cancels and nulls them. An
 * ad_loaded broadcast received through LocalBroadcastManager can end the wait early, and an ad
 * that is already ready skips the wait entirely. onCreateView must run before onViewCreated
 * because it builds the views, the animator and the broadcast manager that the later steps use.
 * openTabTheme returns early while navigated is set, and onResume clears that flag to retry once
 * the timers have stopped.
 */
package app.splash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apply.ad.ApplyAdLoader;
import apply.ad.OpenAdLoader;
import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.manager.ApplyAdConfig;
import com.qisi.plugin.themestore.activity.TabThemeActivity;
import common.util.BackgroundUtils;
import common.util.NetworkUtils;

import java.util.Random;

public class SplashFragment extends Fragment {


    /**
     * Both values are static, so they are fixed once per process. The first status change falls at
     * a value from 20 to 54 and the second at one from 55 to 79, so the stages always come in
     * order.
     */
    private static final int progressStage2 = new Random().nextInt(35) + 20;
    private static final int progressStage3 = new Random().nextInt(25) + 55;
    /**
     * Set by openTabTheme before it starts anything. Cleared only in onResume, which is what
     * allows navigation to be attempted again.
     */
    boolean navigated;
    /**
     * When non-empty, it is forwarded as the ad_id extra. When empty, onResume's retry passes
     * skipAd true.
     */
    String adId;
    private LocalBroadcastManager broadcastManager;
    private ImageView logoView;
    private ImageView loadingView;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView progressText;
    private ValueAnimator rotateAnimator;
    /**
     * Both fields are set in onViewCreated. Online, 70 ms × 100 steps = 7000 ms; offline, 30 ms ×
     * 100 = 3000 ms. In each case the counter would reach 100% just as timeoutMs elapses.
     */
    private int progressInterval;
    private int timeoutMs;
    private AdReceiver adReceiver;

    /**
     * Created by loadAd, then destroyed and cleared in onPause.
     */
    private OpenAdLoader splashAdLoader;

    /**
     * Set to null once it has been unregistered, which also makes registerCloseReceiver a no-op
     * from then on.
     */
    private BroadcastReceiver closeDialogReceiver = new CloseSystemDialogsReceiver(this);

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    private void startRotation() {
        // Turns the loading icon once around its vertical axis every 1200 ms.
        rotateAnimator = ObjectAnimator.ofFloat(loadingView,
                "rotationY",
                0f,
                360f).setDuration(1200);
        // Spins forever until stopCallbacks cancels it.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    private void preloadThemes() {
        // Called only on the online path, after the splash ad load has started.
        ApplyAdLoader.getInstance().reloadAll();
    }

    private void scheduleFrame() {
        // Removing the task first keeps at most one frameTask pending, so a repeated call restarts
        // the 600 ms delay instead of stacking ticks.
        handler.removeCallbacks(frameTask);
        handler.postDelayed(frameTask,
                600);
    }

    private void scheduleTimeout() {
        // The timeout fires timeoutMs after the latest call; calling again pushes the deadline
        // back.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask,
                timeoutMs);
    }

    private void scheduleProgress() {
        // Each step reposts itself through this method, so the interval between percent steps is
        // progressInterval.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask,
                progressInterval);
    }

    private void registerAdReceiver() {
        // unregisterAdReceiver nulls the field, so a fresh receiver is built after any earlier
        // unregister.
        if (adReceiver == null) {
            adReceiver = new AdReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");
        // Only these two actions reach AdReceiver, and only broadcasts sent through the same local
        // manager.
        broadcastManager.registerReceiver(adReceiver,
                filter);
    }

    private void registerCloseReceiver() {
        if (closeDialogReceiver != null) {
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // A system broadcast: only the context's receivers get it, not the local broadcast manager's.
            getContext().registerReceiver(closeDialogReceiver,
                    filter);
        }
    }

    private void showLogo() {
        logoView.setImageResource(R.drawable.ic_icon);
    }

    private void unregisterCloseReceiver() {
        if (closeDialogReceiver != null) {
            try {
                // The field is cleared only when unregister succeeds. A failure, such as the
                // receiver not being registered, is swallowed and leaves the field set.
                getContext().unregisterReceiver(closeDialogReceiver);
                closeDialogReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_splash,
                container,
                false);
        BackgroundUtils.applyBackground(this,
                R.drawable.splash_bg,
                v);

        logoView = v.findViewById(R.id.iv_keyboard_logo);
        loadingView = v.findViewById(R.id.iv_loading);
        statusText = v.findViewById(R.id.tv_status);
        progressBar = v.findViewById(R.id.pb_loading);
        progressText = v.findViewById(R.id.tv_progress);

        showLogo();
        startRotation();

        // The ad receiver registered in onViewCreated depends on this being set first.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both unregister helpers null-check their field and swallow failures, so they are
        // harmless if the receiver was already removed earlier.
        unregisterAdReceiver();
        unregisterCloseReceiver();
        stopCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back after the home key: the close receiver held the navigation only while the user was away.
        if (navigated && !requireActivity().isFinishing()) {
            navigated = false;
            // timeoutTask is null only after stopCallbacks has ended the waiting phase. While the
            // timers are still pending, nothing is started here.
            if (timeoutTask == null) {
                // An empty adId gives skipAd true, which adds skip_splash to the outgoing intent.
                openTabTheme(TextUtils.isEmpty(adId));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any splash ad loader still held is destroyed on pause. Only loadAd in onViewCreated
        // creates one.
        if (splashAdLoader != null) {
            splashAdLoader.destroy();
            splashAdLoader = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);
        registerCloseReceiver();
        if (NetworkUtils.isConnected(getContext())) {
            progressInterval = 70;
            timeoutMs = 7000;
            registerAdReceiver();
            // A ready ad ends the splash at once. The timers have not been posted yet, so
            // stopCallbacks here stops the rotation and nulls the tasks, which lets a later
            // onResume retry navigation.
            if (isAdReady()) {
                stopCallbacks();
                unregisterAdReceiver();
                navigateToMain();
                return;
            }
            // Otherwise the splash waits for an ad_loaded broadcast or the timeout.
            loadAd();
            preloadThemes();
        } else {
            // Offline, no ad receiver is registered and no ad is requested, so only the timers
            // run.
            progressInterval = 30;
            timeoutMs = 3000;
            Toast.makeText(getContext(),
                    R.string.out_of_network,
                    Toast.LENGTH_SHORT).show();
        }
        // All three timers start here on both network paths, except when a ready ad has already
        // returned above.
        scheduleFrame();
        scheduleProgress();
        scheduleTimeout();
    }

    final void openTabTheme(boolean skipAd) {
        // Runs once: navigated is set here, or by the close receiver while the user is away.
        if (navigated) {
            return;
        }
        // The flag is set before the activity check. With no attached activity the call is
        // consumed without starting anything.
        navigated = true;
        unregisterCloseReceiver();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity,
                    TabThemeActivity.class);
            Intent receivedIntent = activity.getIntent();
            // The three incoming extras are forwarded only if all are present. openType is
            // replaced by a fixed value, and showAlert defaults to true.
            if (receivedIntent.hasExtra("data") && receivedIntent.hasExtra("openType")
                    && receivedIntent.hasExtra("showAlert")) {
                intent.putExtra("data",
                        receivedIntent.getStringExtra("data"));
                intent.putExtra("openType",
                        "SmartCross");
                intent.putExtra("showAlert",
                        receivedIntent.getBooleanExtra("showAlert",
                                true));
            }
            if (skipAd) {
                intent.putExtra("skip_splash",
                        true);
            }
            if (!TextUtils.isEmpty(adId)) {
                intent.putExtra("ad_id",
                        adId);
            }
            // NEW_TASK with CLEAR_TOP, followed by finish(), means the splash activity does not
            // stay behind the new screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }
    }

    final void nextLoadingFrame() {
        // Wraps around the five frames: from index 4 the next is (4 + 1) % 5 = 0.
        loadingFrame = (loadingFrame + 1) % loadingFrames.length;
        loadingView.setImageResource(loadingFrames[loadingFrame]);
        scheduleFrame();
    }

    final void advanceProgress() {
        // At 100 it returns without rescheduling, which ends the progress chain.
        if (progress >= 100) {
            return;
        }
        progress++;
        progressBar.setProgress(progress);
        // Rendered as, e.g., "42%". The status text changes only on an exact match with a stage
        // value, so each stage fires once.
        progressText.setText(progress + "%");
        if (progress == progressStage2) {
            statusText.setText(R.string.check_progress_2);
        } else if (progress == progressStage3) {
            statusText.setText(R.string.check_progress_3);
        }
        scheduleProgress();
    }

    protected boolean isAdReady() {
        return ApplyAdConfig.getInstance().isAdReady();
    }

    protected void loadAd() {
        // Requests the ad for the "splash" placement, and the callback is given this fragment.
        splashAdLoader = new OpenAdLoader("splash");
        splashAdLoader.setCallback(new SplashAdCallback(this));
        splashAdLoader.load();
    }

    protected void stopCallbacks() {
        handler.removeCallbacks(frameTask);
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(timeoutTask);
        // Nulling the tasks after removing them is what onResume reads as "waiting has ended".
        frameTask = null;
        progressTask = null;
        timeoutTask = null;
        // rotateAnimator is created in onCreateView, so this relies on the view having been built.
        rotateAnimator.cancel();
        loadingView.clearAnimation();
    }

    private int[] loadingFrames = new int[] {
            R.drawable.loading1,
            R.drawable.loading2,
            R.drawable.loading3,
            R.drawable.loading4,
            R.drawable.loading5
    };
    private int loadingFrame = 0;
    private int progress = 0;
    /**
     * A Handler built without a Looper argument binds to the creating thread's looper, so all
     * three tasks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable frameTask = new LoadingFrameRunnable(this);
    private Runnable progressTask = new ProgressRunnable(this);
    /**
     * Protected, and read by onResume as the stopped signal once it is null.
     */
    protected Runnable timeoutTask = new TimeoutRunnable(this);

    protected void unregisterAdReceiver() {
        if (adReceiver != null) {
            try {
                broadcastManager.unregisterReceiver(adReceiver);
                adReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Ad-driven exits pass skipAd false, so skip_splash is not added.
     */
    protected void navigateToMain() {
        openTabTheme(false);
    }

    private class AdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ad_loaded":
                    stopCallbacks();
                    navigateToMain();
                    break;
                // A failed load is ignored, leaving the timers running until the timeout.
                case "ad_failed_to_load":
                    break;
            }

        }
    }
}
