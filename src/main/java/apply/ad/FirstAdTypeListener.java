/*
 * Receives the result of OpenAdLoader's first ad slot, using slot states 0 pending, 1 loaded and 2
 * failed. A loaded first ad is delivered at once, whatever the elapsed time, and cancels the
 * timeout. The other two slots, by contrast, deliver on their own only after 3 seconds. A failure
 * inside the 3-second window is only counted through checkAllLoaded. A later failure hands over to
 * the second slot's ad if it loaded, else to the third's, or reports failure when the third has
 * failed too.
 */
package apply.ad;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.manager.App;

import java.util.HashMap;

class FirstAdTypeListener implements AdManager.AdListener {
    final OpenAdLoader loader;

    FirstAdTypeListener(OpenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(Object ad) {
        loader.firstAd = ad;
        // Slots are null after destroy(), hence the checks before every slot access.
        if (loader.firstSlot != null) {
            loader.firstSlot.setState(1);
        }

        String adId;
        if (loader.firstSlot != null) {
            adId = loader.firstSlot.getAdUnitId();
        } else {
            adId = "";
        }
        loader.logAdLoaded(adId, "1");

        // Without a callback the ad is kept but not recorded in loadedAds, so checkAllLoaded
        // cannot count it as a success.
        if (loader.callback != null) {
            if (loader.loadedAds == null) {
                loader.loadedAds = new HashMap<>();
            }
            loader.loadedAds.put("1", adId);
            // Cancelling the handler's messages stops the TimeoutTask posted by startTimeout from
            // running for this load.
            if (loader.timeoutHandler != null) {
                loader.timeoutHandler.removeCallbacksAndMessages(null);
            }

            loader.callback.onAdLoaded(ad, adId);
        }

        // Every loaded result advances the finished-request count.
        loader.checkAllLoaded();
    }

    @Override
    public void onAdFailed(String error) {
        if (loader.firstSlot != null) {
            loader.firstSlot.setState(2);
        }

        long duration = System.currentTimeMillis() - loader.startTime;
        // Example: failing at 4500 ms with the second slot in state 1 delivers secondAd; with the
        // second slot in state 0 or 2, the third slot is checked instead. A failure this late is
        // not passed to checkAllLoaded.
        if (duration > 3000L) {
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
                } else if (loader.thirdSlot != null) {
                    // A third slot still in state 0 leaves nothing delivered here.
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
                        // The event is logged with the third unit's id from resources and type "3"
                        // before the failure is reported.
                        String adId = App.getInstance().getString(R.string.banner_ad_unit_id);
                        loader.logAdLoaded(adId, "3");
                        if (loader.callback != null) {
                            loader.callback.onAdFailed(error);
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
