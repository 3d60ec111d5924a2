package com.qisi.plugin.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.splash.SplashFragment;
import app.splash.SplashInstallFragment2;

/**
 * The launcher. It shows the loading screen, or the theme screen once the theme was applied
 * (source "applied"), so applying does not loop back into the loading screen.
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            Fragment fragment = "applied".equals(getIntent().getStringExtra("source"))
                    ? new SplashInstallFragment2() : SplashFragment.newInstance();
            // Replacing into android.R.id.content makes the fragment fill the screen without a
            // layout file.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
