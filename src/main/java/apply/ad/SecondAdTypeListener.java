/*
 * Receives the result of OpenAdLoader's second slot. A loaded ad is always recorded in loadedAds,
 * but this listener delivers it only when more than 3 seconds have passed since load(). Before
 * that, the ad stays in secondAd, where the first slot's failure handler can pick it up. A failure
 * after the window falls back to the third slot only when the first slot has failed as well; a
 * failure inside the window is only counted.
 */
package apply.ad;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.manager.App;

import java.util.HashMap;

class SecondAdTypeListener implements AdManager.AdListener {
    final OpenAdLoader loader;

    SecondAdTypeListener(OpenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(Object ad) {
        loader.secondAd = ad;
        if (loader.secondSlot != null) {
            loader.secondSlot.setState(1);
        }

        String adId;
        if (loader.secondSlot != null) {
            adId = loader.secondSlot.getAdUnitId();
        } else {
            adId = "";
        }

        // loadedAds is recreated here if destroy() has cleared it.
        if (loader.loadedAds == null) {
            loader.loadedAds = new HashMap<>();
        }
        // Recorded whether or not a callback is set, so checkAllLoaded sees a success.
        loader.loadedAds.put("2", adId);
        long duration = System.currentTimeMillis() - loader.startTime;
        // Example: loaded at 1200 ms, the ad is only stored; loaded at 3500 ms, it is logged and
        // delivered straight away.
        if (duration > 3000L) {
            loader.logAdLoaded(adId, "2");
            if (loader.callback != null) {
                loader.callback.onAdLoaded(ad, adId);
            }
        }

        loader.checkAllLoaded();
    }

    @Override
    public void onAdFailed(String error) {
        if (loader.secondSlot != null) {
            loader.secondSlot.setState(2);
        }

        long duration = System.currentTimeMillis() - loader.startTime;
        if (duration > 3000L) {
            // A first slot in state 1, or still in state 0, leaves the choice to the first slot's
            // own handlers.
            if (loader.firstSlot != null && loader.firstSlot.getState() != 1) {
                if (loader.firstSlot.getState() == 2) {
                    if (loader.thirdSlot != null) {
                        // If the third slot loaded, thirdAd is delivered; if it failed, failure is
                        // reported; if it is still pending, nothing happens.
                        if (loader.thirdSlot.getState() == 1) {
                            String adId;
                            if (loader.thirdSlot != null) {
                                adId = loader.thirdSlot.getAdUnitId();
                            } else {
                                adId = "";
                            }
                            loader.logAdLoaded(adId, "3");

                            if (loader.callback != null) {
                                loader.callback.onAdLoaded(loader.thirdAd, adId);
                            }
                        } else if (loader.thirdSlot.getState() == 2) {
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
            // Inside the window the failure only counts toward the three results.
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
