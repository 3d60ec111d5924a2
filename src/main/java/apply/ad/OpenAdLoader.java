/*
 * Races three ad units for one opening ad and reports the outcome through AdLoadCallback. load()
 * resets all per-load state, creates the slots on demand with unit ids from string resources,
 * starts a 3-second timer on a Handler, and starts the three requests under adKey. Each slot's
 * listener writes the slot state (0 pending, 1 loaded, 2 failed), stores its ad in firstAd,
 * secondAd or thirdAd, and records successes in loadedAds. checkAllLoaded counts finished requests
 * and reports failure when three are counted and none loaded. destroy() clears the callback, slots
 * and maps, and the listeners null-check them.
 */
package apply.ad;

import android.os.Handler;
import android.text.TextUtils;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.manager.App;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import common.analytics.Analytics;
import plugin.analytics.ParamsBuilder;

public class OpenAdLoader {
    private String adKey;
    /**
     * Maps slot type "1", "2" or "3" to the unit id of a slot that loaded; only its emptiness
     * decides failure in checkAllLoaded.
     */
    HashMap<String, String> loadedAds;
    AdLoadCallback callback;
    /**
     * Number of results counted by checkAllLoaded for the current load.
     */
    private AtomicInteger loadCounter;
    AdSlot firstSlot = null;
    AdSlot secondSlot = null;
    AdSlot thirdSlot = null;
    Object firstAd = null;
    Object secondAd = null;
    Object thirdAd = null;
    /**
     * The timer and its start time are read by the listeners to compare elapsed time with 3000 ms.
     */
    Handler timeoutHandler;
    long startTime;
    /**
     * Once destroy() sets this, logAdLoaded logs nothing.
     */
    private boolean destroyed = false;
    /**
     * Created once per loader and reused by every load().
     */
    private AdManager.AdListener firstListener = new FirstAdTypeListener(this);
    private AdManager.AdListener secondListener = new SecondAdTypeListener(this);
    private AdManager.AdListener thirdListener = new ThirdAdTypeListener(this);

    public OpenAdLoader(String adKey) {
        this.adKey = adKey;
        this.loadedAds = new HashMap<>();
        this.loadCounter = new AtomicInteger(0);
    }

    /**
     * Slots survive between loads and are recreated only after destroy() has cleared them.
     */
    private AdSlot getFirstSlot() {
        if (firstSlot == null) {
            firstSlot = new FirstAdSlot(App.getInstance().getString(R.string.banner_ad_unit_id_1), this);
        }

        return firstSlot;
    }

    private AdSlot getSecondSlot() {
        if (secondSlot == null) {
            secondSlot = new SecondAdSlot(App.getInstance().getString(R.string.banner_ad_unit_id_2), this);
        }

        return secondSlot;
    }

    private AdSlot getThirdSlot() {
        if (thirdSlot == null) {
            thirdSlot = new ThirdAdSlot(App.getInstance().getString(R.string.banner_ad_unit_id), this);
        }

        return thirdSlot;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so load() must run on a thread
     * that has one, such as the main thread.
     */
    private void startTimeout() {
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new TimeoutTask(this), 3000L);
        startTime = System.currentTimeMillis();
    }

    /**
     * Example: the first slot fails at 1 s (count 1), the second loads (count 2, "2" recorded),
     * and the third fails (count 3); with loadedAds non-empty, nothing is reported. Three quick
     * failures give count 3 with an empty map and onAdFailed(null). Only the call that reaches
     * exactly 3 can report, so later counts stay silent. The null checks recreate state cleared by
     * destroy().
     */
    final void checkAllLoaded() {
        if (loadCounter == null) {
            loadCounter = new AtomicInteger(0);
        }
        if (loadedAds == null) {
            loadedAds = new HashMap<>();
        }
        int count = loadCounter.incrementAndGet();
        if (count == 3 && loadedAds.isEmpty()) {
            if (callback != null) {
                callback.onAdFailed(null);
            }
        }
    }

    public void destroy() {
        if (timeoutHandler != null) {
            // Removing pending messages keeps the timeout task from running after destroy.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        loadedAds = null;
        callback = null;
        firstSlot = null;
        secondSlot = null;
        thirdSlot = null;
        loadCounter = null;
        destroyed = true;
    }

    public void setCallback(AdLoadCallback callback) {
        this.callback = callback;
    }

    public void load() {
        // Each load starts afresh: nothing of an earlier load may be counted, reported or handed out.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        loadedAds = new HashMap<>();
        loadCounter = new AtomicInteger(0);
        firstAd = null;
        secondAd = null;
        thirdAd = null;
        firstSlot = getFirstSlot();
        secondSlot = getSecondSlot();
        thirdSlot = getThirdSlot();
        firstSlot.setState(0);
        secondSlot.setState(0);
        thirdSlot.setState(0);
        // startTime is set here, before any request starts, so every listener measures elapsed
        // time from this load.
        startTimeout();
        firstSlot.load(firstListener, adKey);
        secondSlot.load(secondListener, adKey);
        thirdSlot.load(thirdListener, adKey);
    }

    /**
     * Example: an id ending in "7890" is reported as "7890" together with the elapsed milliseconds
     * and the slot type. Empty ids and destroyed loaders log nothing, and any exception is printed
     * rather than thrown, so logging cannot interrupt delivery.
     */
    final void logAdLoaded(String adId, String type) {
        try {
            if (destroyed || TextUtils.isEmpty(adId)) {
                return;
            }
            ParamsBuilder builder = new ParamsBuilder();
            // only the last four characters of the unit id are reported
            if (!TextUtils.isEmpty(adId) && adId.length() > 4) {
                builder.put("id", adId.substring(adId.length() - 4));
            } else {
                builder.put("id", adId);
            }
            long duration = System.currentTimeMillis() - startTime;
            builder.put("duration", String.valueOf(duration));
            builder.put("type", type);
            Analytics.logEvent(App.getInstance(), "open_ad_loaded", "duration", builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * state holds 0 pending, 1 loaded or 2 failed; load() resets it and the listeners set it.
     */
    abstract static class AdSlot {
        protected int state = 0;
        private String adUnitId;
        protected OpenAdLoader owner;

        public AdSlot(String adUnitId, OpenAdLoader owner) {
            this.adUnitId = adUnitId;
            this.owner = owner;
        }

        public String getAdUnitId() {
            return this.adUnitId;
        }

        public int getState() {
            return state;
        }

        /**
         * adKey is passed to AdManager alongside this slot's unit id.
         */
        public void load(AdManager.AdListener listener, String adKey) {
            AdManager.getInstance().loadAd(App.getInstance(), adKey, this.adUnitId, listener);
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    private static class ThirdAdSlot extends AdSlot {
        public ThirdAdSlot(String adUnitId, OpenAdLoader owner) {
            super(adUnitId, owner);
        }
    }

    private static class SecondAdSlot extends AdSlot {
        public SecondAdSlot(String adUnitId, OpenAdLoader owner) {
            super(adUnitId, owner);
        }
    }

    private static class FirstAdSlot extends AdSlot {
        public FirstAdSlot(String adUnitId, OpenAdLoader owner) {
            super(adUnitId, owner);
        }
    }

    /**
     * A single load can call these more than once: a first ad delivered at 1 s and a second ad
     * loaded at 4 s both reach onAdLoaded. onAdFailed gets null from checkAllLoaded, or the error
     * string a listener received.
     */
    public interface AdLoadCallback {
        void onAdLoaded(Object object, String adId);

        void onAdFailed(String error);
    }

}
