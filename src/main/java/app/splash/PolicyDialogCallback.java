package app.splash;

/**
 * The privacy policy was accepted: go on with the camera.
 */
class PolicyDialogCallback implements Runnable {
    final SplashInstallFragment2 host;

    PolicyDialogCallback(SplashInstallFragment2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Runs only after acceptance; declining finishes the activity instead.
        host.checkCameraPermission();
    }
}
