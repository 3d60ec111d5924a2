package com.qisi.plugin.keyboard;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * What the theme holds for the gravity preview.
 */
public interface ThemeResources {
    List<KeyboardInfoProvider.GravityItem> getGravityItems();

    /**
     * image is a drawable name, as given in GravityItem.image.
     */
    Drawable getDrawable(String image);
}
