/*
 * Tests OpenAdLoader's three-slot timed window, recording each onAdLoaded ID and each "failed"
 * message in order in reports. Fills are set through AdManager, whose results arrive on the main
 * looper, and time moves on only through idleFor. The first slot, banner_ad_unit_id_1, is expected
 * to report at once. The other two slots wait for the window to close, and the second is preferred
 * over the third. When all three fail, a single failure is reported.
 */
package apply.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.Phone;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OpenAdLoaderTest {
    private final List<String> reports = new ArrayList<>();
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own loader
     * and an empty report list.
     */
    private final OpenAdLoader loader = new OpenAdLoader("splash");

    @Before
    public void setUp() {
        Phone.resetAds();
        loader.setCallback(new OpenAdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded(Object object, String adId) {
                reports.add(adId);
            }

            @Override
            public void onAdFailed(String error) {
                reports.add("failed " + error);
            }
        });
    }

    private static void fill(int unit) {
        AdManager.getInstance().setFill(Phone.unit(unit), true);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstSlotReportsAtOnceAndEndsTheWindow() {
        fill(R.string.banner_ad_unit_id_1);
        fill(R.string.banner_ad_unit_id_2);
        loader.load();
        idle(10);
        // 10 ms is enough to deliver the posted results, and the first slot's fill is reported
        // without waiting for the window.
        assertEquals(List.of(Phone.unit(R.string.banner_ad_unit_id_1)), reports);
        idle(3000);
        // Another 3000 ms runs past the window's end with no second report, even though
        // banner_ad_unit_id_2 also filled.
        assertEquals(1, reports.size());
    }

    @Test
    public void otherSlotsWaitForTheWindowSecondBeforeThird() {
        fill(R.string.banner_ad_unit_id_2);
        fill(R.string.banner_ad_unit_id);
        loader.load();
        // With both later slots filled, nothing is reported at 2900 ms. By 3100 ms only the second
        // slot has been reported.
        idle(2900);
        assertTrue(reports.isEmpty());
        idle(200);
        assertEquals(List.of(Phone.unit(R.string.banner_ad_unit_id_2)), reports);
    }

    @Test
    public void lateFailureOfTheFirstFallsBackToSecondThenThird() {
        fill(R.string.banner_ad_unit_id_2);
        fill(R.string.banner_ad_unit_id);
        loader.load();
        idle(10);
        // Removing the pending timeout and moving startTime back 4000 ms puts the loader past its
        // window without running the timeout. Failures delivered from here on are therefore
        // handled as late.
        loader.timeoutHandler.removeCallbacksAndMessages(null);
        loader.startTime -= 4000;
        // A first-slot listener, used to deliver failures by hand.
        AdManager.AdListener first = new FirstAdTypeListener(loader);

        first.onAdFailed("late");
        // After the second slot is set to state 2, the next late failure reports the third slot
        // instead. Once the third slot is set as well, the failure itself is reported.
        loader.secondSlot.setState(2);
        first.onAdFailed("late");
        loader.thirdSlot.setState(2);
        first.onAdFailed("late");
        assertEquals(List.of(Phone.unit(R.string.banner_ad_unit_id_2), Phone.unit(R.string.banner_ad_unit_id),
                "failed late"), reports);
    }

    @Test
    public void allThreeFailingInTheWindowReportsOneFailure() {
        loader.load();
        idle(3100);
        // The reported text is "failed null", so the failure after the window is passed with a
        // null error.
        assertEquals(List.of("failed null"), reports);
    }

    @Test
    public void aSecondLoadStartsAfreshWithoutTheFirstLoadsAds() {
        fill(R.string.banner_ad_unit_id_2);
        loader.load();
        idle(3100);
        // Turning fill off also drops the unit's loaded entry in AdManager, so the second load
        // cannot reuse the ad from the first.
        AdManager.getInstance().setFill(Phone.unit(R.string.banner_ad_unit_id_2), false);
        loader.load();
        idle(3100);
        assertEquals(List.of(Phone.unit(R.string.banner_ad_unit_id_2), "failed null"), reports);
    }

    @Test
    public void destroySilencesLaterResults() {
        fill(R.string.banner_ad_unit_id_1);
        loader.load();
        // destroy runs before the posted load result has been delivered.
        loader.destroy();
        // The log is cleared after destroy, so only events from the idle below are checked.
        ShadowLog.clear();
        idle(3100);
        assertTrue(reports.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());
    }
}
