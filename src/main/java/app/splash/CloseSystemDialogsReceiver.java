package app.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The user left with the home key: the loading screen must not pull TabThemeActivity over what
 * they went to.
 */
class CloseSystemDialogsReceiver extends BroadcastReceiver {
    final SplashFragment host;

    CloseSystemDialogsReceiver(SplashFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this receives counts; the intent's reason extra is not looked at.
        host.navigated = true;
    }
}
