package app.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ikeyboard.theme.flowers.transparent.R;

import apply.ad.AdManager;

/**
 * Loads an interstitial and shows it as soon as it loads, then tells the listener.
 */
public class InterstitialAdLoader implements AdManager.AdListener {
    private final Activity activity;
    private AdManager.AdListener listener;
    private String unitId;
    private boolean loading;
    private String source;

    public InterstitialAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns whether an interstitial is on its way.
     */
    public boolean show(Context context, AdManager.AdListener listener) {
        // A finishing activity gets no ad, and the listener is then never called.
        if (activity.isFinishing()) {
            return false;
        }
        // Each call replaces the listener, so only the last caller hears how the ad went.
        this.listener = listener;
        unitId = context.getString(R.string.interstitial_ad_unit_id);
        loading = true;
        AdManager.getInstance().loadAd(context, "interstitial", unitId, this);
        return true;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The source the page reports itself shown from once the interstitial was shown, else null.
     */
    public String getSource() {
        return source;
    }

    @Override
    public void onAdLoaded(Object ad) {
        // The listener hears of the load before the ad is shown.
        listener.onAdLoaded(ad);
        if (AdManager.getInstance().showAd(unitId)) {
            // Set only after a successful show and never reset afterwards.
            source = "interstitial";
        } else {
            // An ad that loads but fails to show is reported as closed. The listener still gets an
            // end, and loading is cleared.
            onAdClosed();
        }
    }

    @Override
    public void onAdFailed(String error) {
        loading = false;
        listener.onAdFailed(error);
    }

    @Override
    public void onAdOpened() {
        listener.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        loading = false;
        listener.onAdClosed();
    }
}
