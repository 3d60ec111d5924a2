/*
 * Static helpers that set up the device around the app under Robolectric and reset the app's
 * process-wide ad state. Tests call installKeyboard, addAccelerometer and grant before they launch
 * an activity. unit turns an ad-unit string resource into the ID string passed to AdManager.
 * answer delivers a permission result through Activity's own dispatch path.
 */
package com.qisi.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.manager.ApplyAdConfig;

import app.install.InstallTask;
import apply.ad.AdManager;
import apply.ad.ApplyAdLoader;
import keyboard.theme.config.KeyboardIds;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What a phone has around the app: the keyboard app, the accelerometer, granted permissions; and a
 * clean slate for the app's process-wide ad state.
 */
public final class Phone {
    /**
     * The apply activity's class name is the keyboard package name followed by ".ApplyTheme".
     */
    public static final ComponentName KEYBOARD_APPLY_ACTIVITY =
            new ComponentName(KeyboardIds.KEYBOARD_ID_UNIKEY, KeyboardIds.KEYBOARD_ID_UNIKEY + ".ApplyTheme");
    /**
     * These are the ad units resetAds switches off. A unit not listed here would keep its fill
     * from one test to the next.
     */
    public static final int[] AD_UNITS = {R.string.banner_ad_unit_id, R.string.banner_ad_unit_id_1,
            R.string.banner_ad_unit_id_2, R.string.admob_native_id_theme_apply, R.string.admob_native_id_theme_apply_1,
            R.string.admob_native_id_theme_apply_2, R.string.interstitial_ad_unit_id};

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main keyboard app at this version, with the activity that takes a theme. */
    public static void installKeyboard(int versionCode) {
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = KeyboardIds.KEYBOARD_ID_UNIKEY;
        keyboard.versionCode = versionCode;
        // For 30600: 30600/10000 is 3 and 30600/100%100 is 306%100, which is 6, giving "3.6".
        keyboard.versionName = versionCode / 10000 + "." + versionCode / 100 % 100;
        keyboard.applicationInfo = new ApplicationInfo();
        keyboard.applicationInfo.packageName = keyboard.packageName;
        keyboard.applicationInfo.nonLocalizedLabel = "Unikey";
        shadowOf(app().getPackageManager()).installPackage(keyboard);
        // The activity has to be registered before the intent filter below can be attached to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(KEYBOARD_APPLY_ACTIVITY);
        IntentFilter filter = new IntentFilter(InstallTask.ACTION_APPLY_THEME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With this filter, an ACTION_APPLY_THEME intent in category DEFAULT resolves to the
        // keyboard's apply activity.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(KEYBOARD_APPLY_ACTIVITY, filter);
    }

    public static Sensor addAccelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds the sensor to the app's SensorManager so that an accelerometer lookup finds it.
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(sensor);
        return sensor;
    }

    public static void grant(String... permissions) {
        // Grants are made on the application's shadow, so permission checks through the app report
        // them as held.
        shadowOf(app()).grantPermissions(permissions);
    }

    public static String unit(int res) {
        return app().getString(res);
    }

    /** No unit fills, no apply ad is pending or ready. */
    public static void resetAds() {
        for (int unit : AD_UNITS) {
            // setFill(false) also drops any loaded entry AdManager holds for the unit.
            AdManager.getInstance().setFill(unit(unit), false);
        }
        // A null state is not LOADED, so no apply ad counts as ready.
        ApplyAdConfig.adState = null;
        // Each call removes one pending ID, so looping until null empties the queue, and the loop
        // body needs nothing.
        while (ApplyAdLoader.getInstance().takePendingAdId() != null) {
            // drain what an earlier test left pending
        }
    }

    /** Answers an activity's permission request the way the system does. */
    public static void answer(Activity activity, int requestCode, String permission, int result) {
        // dispatchRequestPermissionsResult is hidden, so it is called by reflection. It reads the
        // permission names and results from these two extras, the way the system's result intent
        // carries them.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(Intent.class, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result})));
    }
}
