package app.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Keeps the banner out of the way while the user tries the keyboard.
 */
class TryKeyboardReceiver extends BroadcastReceiver {
    final SplashInstallFragment host;

    TryKeyboardReceiver(SplashInstallFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once the banner is gone there is nothing to hide or show.
        if (host.updateBanner != null) {
            // Only TRY_KEYBOARD_SHOWN hides the banner; any other action received shows it again.
            boolean shown = "com.qisi.TRY_KEYBOARD_SHOWN".equals(intent.getAction());
            host.updateBanner.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }
}
