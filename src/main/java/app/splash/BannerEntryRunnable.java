/*
 * Runnable that slides in the host's update banner and keeps the animator on the host. slideIn is
 * shared with BannerShowRunnable.
 */
package app.splash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows the new banner and slides it in from below.
 */
class BannerEntryRunnable implements Runnable {
    final SplashInstallFragment host;

    BannerEntryRunnable(SplashInstallFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.updateBanner != null) {
            host.animator = slideIn(host.updateBanner);
        }
    }

    static Animator slideIn(View banner) {
        banner.setVisibility(View.VISIBLE);
        // Moves from one banner height below to its place in 300 ms. An unmeasured banner has
        // height 0 and just appears.
        Animator animator = ObjectAnimator.ofFloat(banner, "translationY", banner.getHeight(), 0F).setDuration(300);
        animator.start();
        return animator;
    }
}
