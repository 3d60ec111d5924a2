/*
 * Runnable that only calls the splash fragment's nextLoadingFrame each time it runs.
 */
package app.splash;

class LoadingFrameRunnable implements Runnable {
    final SplashFragment host;

    LoadingFrameRunnable(SplashFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.nextLoadingFrame();
    }
}
