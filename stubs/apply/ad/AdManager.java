/*
 * Stand-in for the ad network's SDK facade, which is not part of this project. There is no ad
 * network here: a load reports "no fill" unless a test's own setFill call made that unit fill.
 * Results arrive through the main looper, as the SDK's do; a shown ad has no screen of its own,
 * so it opens and closes at once, and the log says it was shown.
 */
package apply.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private final Set<String> fillingUnits = new HashSet<>();
    private final Map<String, AdListener> loadedUnits = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AdManager getInstance() {
        return instance;
    }

    /** For tests only: whether loads of this unit fill from now on. */
    public void setFill(String unitId, boolean fill) {
        if (fill) {
            fillingUnits.add(unitId);
        } else {
            fillingUnits.remove(unitId);
            loadedUnits.remove(unitId);
        }
    }

    public void loadAd(Context context, String key, String unitId, AdListener listener) {
        handler.post(() -> {
            if (fillingUnits.contains(unitId)) {
                loadedUnits.put(unitId, listener);
                if (listener != null) {
                    listener.onAdLoaded(unitId);
                }
            } else if (listener != null) {
                listener.onAdFailed("no fill");
            }
        });
    }

    /** True only for a loaded unit that was not shown yet. */
    public boolean showAd(String unitId) {
        if (!loadedUnits.containsKey(unitId)) {
            return false;
        }
        AdListener listener = loadedUnits.remove(unitId);
        Log.i("AdManager", "show " + unitId);
        if (listener != null) {
            handler.post(() -> {
                listener.onAdOpened();
                listener.onAdClosed();
            });
        }
        return true;
    }

    public interface AdListener {
        void onAdLoaded(Object ad);

        void onAdFailed(String error);

        void onAdOpened();

        void onAdClosed();
    }
}
