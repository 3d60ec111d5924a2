/*
 * Stand-in for the analytics service's facade, which is not part of this project: each event is
 * written to the log under the tag "Analytics" instead of being sent.
 */
package common.analytics;

import android.content.Context;
import android.util.Log;

import plugin.analytics.ParamsBuilder;

public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(Context context, String category, String action, ParamsBuilder params) {
        Log.i("Analytics", category + " " + action + " " + params);
    }

    public static void logClickEvent(Context context, String category, String action) {
        Log.i("Analytics", category + " " + action + " click");
    }
}
