/*
 * Receives the result of OpenAdLoader's third slot, mirroring the second slot's listener with the
 * roles of the second and third slots swapped. A loaded ad is recorded in loadedAds at once but
 * delivered here only after 3 seconds. A failure after that falls back to the second slot's ad
 * when the first slot has failed, and reports failure when the second has failed too.
 */
package apply.ad;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.manager.App;

import java.util.HashMap;

class ThirdAdTypeListener implements AdManager.AdListener {
    final OpenAdLoader loader;

    ThirdAdTypeListener(OpenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(Object ad) {
        loader.thirdAd = ad;
        if (loader.thirdSlot != null) {
            loader.thirdSlot.setState(1);
        }

        String adId;
        if (loader.thirdSlot != null) {
            adId = loader.thirdSlot.getAdUnitId();
        } else {
            adId = "";
        }

        // Recreates the map if destroy() cleared it.
        if (loader.loadedAds == null) {
            loader.loadedAds = new HashMap<>();
        }
        // Recorded regardless of the callback, so checkAllLoaded counts it as a success.
        loader.loadedAds.put("3", adId);
        long duration = System.currentTimeMillis() - loader.startTime;
        // Example: loaded at 2900 ms, the ad waits in thirdAd; loaded at 3100 ms, it is delivered
        // directly.
        if (duration > 3000L) {
            loader.logAdLoaded(adId, "3");
            if (loader.callback != null) {
                loader.callback.onAdLoaded(ad, adId);
            }
        }

        loader.checkAllLoaded();
    }

    @Override
    public void onAdFailed(String error) {
        if (loader.thirdSlot != null) {
            loader.thirdSlot.setState(2);
        }

        long duration = System.currentTimeMillis() - loader.startTime;
        if (duration > 3000L) {
            // Nothing happens while the first slot is loaded or still pending.
            if (loader.firstSlot != null && loader.firstSlot.getState() != 1) {
                if (loader.firstSlot.getState() == 2) {
                    if (loader.secondSlot != null) {
                        if (loader.secondSlot.getState() == 1) {
                            String adId;
                            if (loader.secondSlot != null) {
                                adId = loader.secondSlot.getAdUnitId();
                            } else {
                                adId = "";
                            }
                            loader.logAdLoaded(adId, "2");

                            if (loader.callback != null) {
                                loader.callback.onAdLoaded(loader.secondAd, adId);
                            }
                        } else if (loader.secondSlot.getState() == 2) {
                            // The failure is logged with the third unit's resource id and type "3"
                            // before onAdFailed is called.
                            String adId = App.getInstance().getString(R.string.banner_ad_unit_id);
                            loader.logAdLoaded(adId, "3");

                            if (loader.callback != null) {
                                loader.callback.onAdFailed(error);
                            }
                        }
                    }
                }
            }
        } else {
            // Within 3 seconds the failure is only counted.
            loader.checkAllLoaded();
        }
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {

    }
}
