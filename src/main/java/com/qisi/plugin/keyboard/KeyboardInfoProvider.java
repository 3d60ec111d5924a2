/*
 * Parses assets/keyboard_info.json once with Gson into one shared instance. Its keyboards map and
 * gravityItems list are filled from the JSON fields of the same names. Callers look up a keyboard
 * app's entry by id, the camera check reads the current keyboard's type from it, and preview
 * images are resolved by drawable name in this package.
 */
package com.qisi.plugin.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qisi.plugin.manager.App;
import com.qisi.plugin.manager.GsonProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import keyboard.theme.KeyboardThemeProvider;

/**
 * The theme's data from assets/keyboard_info.json: what each supported keyboard app must be, and
 * the images of the gravity preview.
 */
public class KeyboardInfoProvider implements ThemeResources {
    private static KeyboardInfoProvider instance;
    private Map<String, KeyboardInfo> keyboards;
    private List<GravityItem> gravityItems;

    /**
     * Synchronized so that concurrent first calls parse the file only once. Later calls return the
     * cached instance whatever context they pass.
     */
    public static synchronized KeyboardInfoProvider getInstance(Context context) {
        if (instance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("keyboard_info.json"),
                    StandardCharsets.UTF_8)) {
                instance = GsonProvider.getInstance().getGson().fromJson(reader, KeyboardInfoProvider.class);
            } catch (IOException e) {
                // On failure instance stays null, so the next call tries to read the asset again.
                throw new IllegalStateException("keyboard_info.json is missing", e);
            }
        }
        return instance;
    }

    public KeyboardInfo getKeyboardInfo(String keyboardId) {
        // Null for an id with no entry in the JSON.
        return keyboards.get(keyboardId);
    }

    /**
     * The transparent keyboard's background is the camera picture.
     */
    public boolean supportsCamera() {
        Context context = App.getContext();
        KeyboardInfo info = getKeyboardInfo(KeyboardThemeProvider.getInstance().getCurrentKeyboard(context).getKeyboardId());
        // An unknown keyboard id gives false, and so do types 1 and 2. Any other type means camera
        // support.
        return info != null && info.getType() != 1 && info.getType() != 2;
    }

    @Override
    public List<GravityItem> getGravityItems() {
        return gravityItems;
    }

    @Override
    public Drawable getDrawable(String image) {
        Context context = App.getContext();
        // An unknown name gives id 0, for which getDrawable throws Resources.NotFoundException.
        return context.getDrawable(context.getResources().getIdentifier(image, "drawable", context.getPackageName()));
    }

    public static class KeyboardInfo {
        private int type;
        private int version;

        /**
         * 1 gravity, 2 LED, anything else transparent.
         */
        public int getType() {
            return type;
        }

        /**
         * The lowest keyboard version the theme works with, in hundreds of the version code.
         */
        public int getVersion() {
            return version;
        }
    }

    public static class GravityItem {
        public String image;
        public Boolean circle;
        public Float density;
    }
}
