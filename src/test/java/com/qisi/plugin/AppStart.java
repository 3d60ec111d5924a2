/*
 * Launches the app's launcher activity the way a home screen would and follows it through up to
 * three screens. For each screen it prints the visible views, any dialog that is showing, and the
 * next activity started. Phone first installs the keyboard app at version code 30600 and adds an
 * accelerometer. Each screen gets 8 s of looper time before its next started intent is read. An
 * intent with no component is printed as a request to the system and ends the walk.
 */
package com.qisi.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a home screen does and prints each screen it reaches:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone: a keyboard app this theme works with, and an accelerometer.
        Phone.installKeyboard(30600);
        Phone.addAccelerometer();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk stops after three screens or when a screen starts nothing.
        for (int screen = 0; screen < 3 && intent != null; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("== " + cls.getSimpleName() + " " + intent.getExtras());
            print(activity.getWindow().getDecorView(), "  ");
            // 8 s is longer than the 7200 ms SplashTest waits for the splash screen to leave on
            // its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  -- dialog");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is resolved by the system, not by a class in the app, so
            // it cannot be built here.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("  -- asks the system: " + intent.getAction() + " " + intent.getExtras());
                intent = null;
            }
        }
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no ID (View.NO_ID, which is -1) or an ID of 0 prints with no name.
        String name = view.getId() <= 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Groups are printed only when they have an ID, so unnamed layout containers add no lines.
        // Children keep the same indent, so the output is a flat list.
        if (!(view instanceof ViewGroup) || !name.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + name + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
