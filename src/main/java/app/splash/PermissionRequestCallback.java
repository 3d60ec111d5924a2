package app.splash;

/**
 * The general permissions were answered: go on with the camera.
 */
class PermissionRequestCallback implements Runnable {
    final SplashInstallFragment host;

    PermissionRequestCallback(SplashInstallFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The camera is checked whether or not notifications were allowed.
        host.checkCameraPermission();
    }
}
