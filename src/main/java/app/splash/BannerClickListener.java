/*
 * SplashInstallFragment2's banner click, which asks for the camera again with request 101.
 */
package app.splash;

class BannerClickListener extends CameraBannerClickListener {
    BannerClickListener(SplashInstallFragment2 host) {
        super(host);
    }
}
