package com.qisi.plugin.manager;

import com.ikeyboard.theme.flowers.transparent.R;

import apply.ad.AdPlacement;

/**
 * State of the theme-apply ad, and the configured unit of each placement.
 */
public class ApplyAdConfig {
    private static final ApplyAdConfig instance = new ApplyAdConfig();
    /** Null until an apply ad loads. */
    public static AdState adState;

    public static ApplyAdConfig getInstance() {
        return instance;
    }

    /**
     * An apply ad is loaded and not shown yet.
     */
    public boolean isAdReady() {
        // False while adState is still null or already SHOWED.
        return adState == AdState.LOADED;
    }

    public String getAdUnitId(int placement) {
        if (placement == AdPlacement.Native_Theme_Apply.ordinal()) {
            return App.getContext().getString(R.string.admob_native_id_theme_apply);
        }
        // Null for any other placement number.
        return null;
    }

    public enum AdState {
        LOADED,
        SHOWED
    }
}
