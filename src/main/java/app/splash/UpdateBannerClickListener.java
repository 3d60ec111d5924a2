/*
 * Click handler of the update banner, built with the keyboard id whose store page it opens.
 */
package app.splash;

import android.view.View;

import common.update.UpdateHelper;

/**
 * The update banner opens the keyboard's store page.
 */
class UpdateBannerClickListener implements View.OnClickListener {
    final SplashInstallFragment host;
    final String keyboardId;

    UpdateBannerClickListener(SplashInstallFragment host, String keyboardId) {
        this.host = host;
        this.keyboardId = keyboardId;
    }

    @Override
    public void onClick(View v) {
        // Opens the page for the id fixed at construction, even if the current keyboard changed
        // since then.
        UpdateHelper.openUpdate(keyboardId, v.getContext());
    }
}
