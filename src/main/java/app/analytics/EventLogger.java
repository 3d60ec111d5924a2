/*
 * Static shortcuts for analytics events: each one ends in logEvent, which sends the category and
 * action under the application context, with the label as the only parameter.
 */
package app.analytics;

import com.qisi.plugin.manager.App;

import common.analytics.Analytics;
import plugin.analytics.ParamsBuilder;

public final class EventLogger {
    private EventLogger() {
    }

    public static void logEvent(String category, String action, String label) {
        Analytics.logEvent(App.getContext(), category, action, new ParamsBuilder().put("label", label));
    }

    public static void logAction(String category, String label) {
        logEvent(category, "action", label);
    }

    public static void logClick(String category, String action, String label) {
        // For example, action "apply" is sent as "apply_click".
        logEvent(category, action + "_click", label);
    }
}
