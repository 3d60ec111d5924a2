/*
 * Exercises the process-wide ApplyAdLoader singleton against AdManager. reloadAll requests the
 * three native apply units, and their results come back as tasks posted to the main looper.
 * ApplyAdConfig.isAdReady and takePendingAdId show what filled. Phone.resetAds before each test
 * clears fills and drains IDs left pending by an earlier test.
 */
package apply.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.Phone;
import com.qisi.plugin.manager.ApplyAdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyAdLoaderTest {
    private final ApplyAdLoader loader = ApplyAdLoader.getInstance();

    @Before
    public void setUp() {
        Phone.resetAds();
    }

    private static void fill(int unit, boolean fill) {
        AdManager.getInstance().setFill(Phone.unit(unit), fill);
    }

    @Test
    public void loadedUnitsAreHandedOutOnceInPriorityOrder() {
        // The fill order here differs from the order expected back, so the hand-out order must
        // come from the loader, not from when each unit was set to fill.
        fill(R.string.admob_native_id_theme_apply, true);
        fill(R.string.admob_native_id_theme_apply_2, true);
        fill(R.string.admob_native_id_theme_apply_1, true);
        loader.reloadAll();
        // Results only arrive when the looper runs, so nothing can be ready straight after
        // reloadAll.
        assertFalse(ApplyAdConfig.getInstance().isAdReady());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ApplyAdConfig.getInstance().isAdReady());
        // The expected order is _1, then _2, then the base unit. Each take removes one ID and
        // returns null once none are left.
        assertEquals(Phone.unit(R.string.admob_native_id_theme_apply_1), loader.takePendingAdId());
        assertEquals(Phone.unit(R.string.admob_native_id_theme_apply_2), loader.takePendingAdId());
        assertEquals(Phone.unit(R.string.admob_native_id_theme_apply), loader.takePendingAdId());
        assertNull(loader.takePendingAdId());
    }

    @Test
    public void fallbackIsRequestedOnceWhenAllThreeFail() {
        loader.reloadAll();
        for (int i = 0; i < 3; i++) {
            // Runs exactly the three posted load tasks, each of which fails with no fill. Any
            // request the last failure posts stays queued, so the fill set next still applies to
            // it.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the three failed: the fallback request is on its way, and this time it fills
        fill(R.string.admob_native_id_theme_apply, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ApplyAdConfig.getInstance().isAdReady());
        assertEquals(Phone.unit(R.string.admob_native_id_theme_apply), loader.takePendingAdId());

        // The second round starts with every unit set to no fill, so the three units and the
        // fallback all fail.
        Phone.resetAds();
        loader.reloadAll();
        shadowOf(Looper.getMainLooper()).idle();
        // the fallback failed too; nothing more was requested, so a unit that fills now stays unused
        fill(R.string.admob_native_id_theme_apply, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is pending even though a unit fills now, which shows the fallback is requested
        // at most once per round.
        assertNull(loader.takePendingAdId());
        assertFalse(ApplyAdConfig.getInstance().isAdReady());
    }
}
