/*
 * Cancels the reminder notification by its fixed id, and stores whether the theme is activated as
 * 1 or 0 under "theme_activated" in the default shared preferences.
 */
package com.qisi.plugin.service;

import android.app.NotificationManager;
import android.content.Context;

import com.qisi.plugin.manager.App;

import prefs.PreferenceHelper;

/**
 * The reminder notification that asks the user to activate the theme.
 */
public final class ActiveNotificationService {
    /**
     * cancel() removes only a notification posted under this same id.
     */
    public static final int NOTIFICATION_ID = 1001;

    private ActiveNotificationService() {
    }

    public static void dismissNotification() {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    public static void setThemeActivated(boolean activated) {
        PreferenceHelper.putInt(App.getContext(), "theme_activated", activated ? 1 : 0);
    }
}
