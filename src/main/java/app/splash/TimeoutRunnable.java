package app.splash;

/**
 * No ad came in time: stop the loading screen and skip the ad.
 */
class TimeoutRunnable implements Runnable {
    final SplashFragment host;

    TimeoutRunnable(SplashFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Callbacks are stopped first, so nothing queued keeps running behind the theme screen.
        host.stopCallbacks();
        host.openTabTheme(true);
    }
}
