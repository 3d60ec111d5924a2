/*
 * Runnable that calls the splash fragment's advanceProgress each time it runs.
 */
package app.splash;

class ProgressRunnable implements Runnable {
    final SplashFragment host;

    ProgressRunnable(SplashFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.advanceProgress();
    }
}
