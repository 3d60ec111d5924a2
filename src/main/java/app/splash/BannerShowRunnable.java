/*
 * Slides in SplashInstallFragment2's banner if it exists, without keeping the animator.
 */
package app.splash;

class BannerShowRunnable implements Runnable {
    final SplashInstallFragment2 host;

    BannerShowRunnable(SplashInstallFragment2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.banner != null) {
            BannerEntryRunnable.slideIn(host.banner);
        }
    }
}
