package app.splash;

import apply.ad.AdManager;

/**
 * Runs the camera check that was held back while the interstitial loaded.
 */
class InterstitialAdCallback implements AdManager.AdListener {
    final SplashInstallFragment host;

    InterstitialAdCallback(SplashInstallFragment host) {
        this.host = host;
    }

    @Override
    public void onAdLoaded(Object ad) {
    }

    @Override
    public void onAdFailed(String error) {
        // A failed ad does not hold the camera check back.
        host.checkCameraPermission();
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        host.checkCameraPermission();
    }
}
