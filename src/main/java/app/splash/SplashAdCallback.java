/*
 * Turns the open ad loader's result into local broadcasts named ad_loaded or ad_failed_to_load,
 * sent through the application context.
 */
package app.splash;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qisi.plugin.manager.App;

import apply.ad.OpenAdLoader;

/**
 * Tells the loading screen's AdReceiver how the open ad went.
 */
class SplashAdCallback implements OpenAdLoader.AdLoadCallback {
    final SplashFragment host;

    SplashAdCallback(SplashFragment host) {
        this.host = host;
    }

    @Override
    public void onAdLoaded(Object object, String adId) {
        // Stored before the broadcast is sent, so whoever handles ad_loaded can already read the
        // loaded ad's id from the host.
        host.adId = adId;
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("ad_loaded"));
    }

    @Override
    public void onAdFailed(String error) {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("ad_failed_to_load"));
    }
}
