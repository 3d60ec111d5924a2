package apply.ad;

import com.qisi.plugin.manager.ApplyAdConfig;

/**
 * Records a loaded apply ad under its type for takePendingAdId, and counts a failure against the
 * round. The other slots' listeners differ only in type and unit.
 */
class FirstApplyAdListener implements AdManager.AdListener {
    final ApplyAdLoader loader;
    private final String type;
    private final String adId;

    FirstApplyAdListener(ApplyAdLoader loader) {
        this(loader, "1", loader.applyAdId1);
    }

    FirstApplyAdListener(ApplyAdLoader loader, String type, String adId) {
        this.loader = loader;
        this.type = type;
        this.adId = adId;
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Keyed by type, so another load of the same type replaces the id.
        loader.pendingApplyTypes.put(type, adId);
        // A load in any slot marks the apply ad as ready for isAdReady.
        ApplyAdConfig.adState = ApplyAdConfig.AdState.LOADED;
    }

    @Override
    public void onAdFailed(String error) {
        // Every failure is counted by the loader, whichever slot failed.
        loader.onApplyAdError();
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }
}
