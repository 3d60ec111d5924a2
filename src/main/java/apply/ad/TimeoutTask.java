package apply.ad;

/**
 * Runs when the 3000 ms window closes. Unless the first slot has reported, it hands the callback
 * the second slot's ad, else the third's; with neither loaded yet, later loads report for
 * themselves.
 */
class TimeoutTask implements Runnable {
    final OpenAdLoader loader;

    TimeoutTask(OpenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Nothing is tracked, or the first slot has already reported; the timeout then does
        // nothing.
        if (loader.loadedAds == null || loader.loadedAds.containsKey("1")) {
            return;
        }
        // Slot 2 wins over slot 3 when both have loaded.
        String type = loader.loadedAds.containsKey("2") ? "2" : loader.loadedAds.containsKey("3") ? "3" : null;
        if (type == null) {
            return;
        }
        String adId = loader.loadedAds.get(type);
        loader.logAdLoaded(adId, type);
        if (loader.callback != null) {
            // Type 2 hands over secondAd and type 3 thirdAd, each with the id recorded for that
            // type.
            loader.callback.onAdLoaded("2".equals(type) ? loader.secondAd : loader.thirdAd, adId);
        }
    }
}
