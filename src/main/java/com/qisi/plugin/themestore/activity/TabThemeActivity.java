/*
 * Activity whose whole content is a SplashInstallFragment, and which passes each permission result
 * on to PermissionManager by its request code.
 */
package com.qisi.plugin.themestore.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.permission.PermissionManager;
import app.splash.SplashInstallFragment;

/**
 * Hosts the theme activation screen, which reads the extras that the loading screen forwards.
 */
public class TabThemeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would drop that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SplashInstallFragment())
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode);
    }
}
