/*
 * Singleton that requests three native "apply" ads through AdManager and hands out the unit id of
 * a pending one. reloadAll resets a failure countdown to 3 and starts all three loads.
 * onApplyAdError counts failures down and, once all three have failed, makes one request for the
 * unit configured for Native_Theme_Apply. takePendingAdId reads pendingApplyTypes, whose keys are
 * put there outside this class.
 */
package apply.ad;

import android.util.Log;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.manager.ApplyAdConfig;
import com.qisi.plugin.manager.App;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplyAdLoader {
    /**
     * Starts at 3 to match the three loads. Only the step that reaches exactly 0 triggers the
     * fallback, so later errors drive it negative without another request until reloadAll resets
     * it.
     */
    private AtomicInteger failCount = new AtomicInteger(3);
    /**
     * Only the keys "1", "2" and "3" are read here; the values are never looked at.
     */
    HashMap<String, String> pendingApplyTypes = new HashMap<>();
    /**
     * These lookups run when the holder class creates the instance, so App.getInstance() must
     * already be available.
     */
    String applyAdId1 = App.getInstance().getString(R.string.admob_native_id_theme_apply_1);
    String applyAdId2 = App.getInstance().getString(R.string.admob_native_id_theme_apply_2);
    String applyAdId = App.getInstance().getString(R.string.admob_native_id_theme_apply);

    private ApplyAdLoader() {

    }

    public static ApplyAdLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance(), which gives lazy, thread-safe
     * creation.
     */
    private static class InstanceHolder {
        private static final ApplyAdLoader instance = new ApplyAdLoader();
    }

    final void onApplyAdError() {
        int errorCount = failCount.decrementAndGet();
        Log.d("ApplyAdLoader", "errorCount = " + errorCount);
        // all three requests failed: fall back to the configured native apply ad
        if (errorCount == 0) {
            AdManager.getInstance().loadAd(App.getInstance(), "apply", ApplyAdConfig.getInstance().getAdUnitId(AdPlacement.Native_Theme_Apply.ordinal())
                    , new ApplyAdErrorListener(this));
        }
    }

    private void loadFirstApplyAd() {
        AdManager.getInstance().loadAd(App.getInstance(), "apply", applyAdId1,
                new FirstApplyAdListener(this));
    }

    private void loadSecondApplyAd() {
        AdManager.getInstance().loadAd(App.getInstance(), "apply", applyAdId2,
                new SecondApplyAdListener(this));
    }

    private void loadDefaultApplyAd() {
        AdManager.getInstance().loadAd(App.getInstance(), "apply", applyAdId,
                new ThirdApplyAdListener(this));
    }

    /**
     * Keys are tried in the order 1, 2, 3, and the one found is removed. With "2" and "3" present,
     * the first call returns applyAdId2 and the next returns applyAdId; with none present it
     * returns null.
     */
    public String takePendingAdId() {
        if (pendingApplyTypes.containsKey("1")) {
            Log.d("ApplyAdLoader", "applyAdType = 1");
            pendingApplyTypes.remove("1");
            return applyAdId1;
        } else if (pendingApplyTypes.containsKey("2")) {
            Log.d("ApplyAdLoader", "applyAdType = 2");
            pendingApplyTypes.remove("2");
            return applyAdId2;
        } else if (pendingApplyTypes.containsKey("3")) {
            Log.d("ApplyAdLoader", "applyAdType = 3");
            pendingApplyTypes.remove("3");
            return applyAdId;
        }

        return null;
    }

    public void reloadAll() {
        // The countdown is reset before the loads start so that every failure of this round is
        // counted.
        failCount.set(3);
        loadFirstApplyAd();
        loadSecondApplyAd();
        loadDefaultApplyAd();
    }

}
