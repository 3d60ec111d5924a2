package keyboard.theme;

import android.content.Context;
import android.content.pm.PackageManager;

import keyboard.theme.config.KeyboardIds;
import prefs.PreferenceHelper;

/**
 * Tells which keyboard app the theme goes to and whether the theme was applied to it.
 */
public class KeyboardThemeProvider {
    /** Written by InstallTask.complete(). */
    public static final String KEY_APPLY_STATE = "theme_apply_state";
    /**
     * Created eagerly. It holds no state; every answer is read fresh from the package manager and
     * preferences.
     */
    private static final KeyboardThemeProvider instance = new KeyboardThemeProvider();

    public static KeyboardThemeProvider getInstance() {
        return instance;
    }

    /**
     * The first installed of the supported keyboards, else the main one.
     */
    public CurrentKeyboard getCurrentKeyboard(Context context) {
        // Used when none of the three packages is installed.
        String keyboardId = KeyboardIds.KEYBOARD_ID_UNIKEY;
        // The order is priority: the first installed id wins, so the main package beats the led
        // and old ones.
        for (String id : new String[]{KeyboardIds.KEYBOARD_ID_UNIKEY, KeyboardIds.KEYBOARD_ID_UNIKEY_LED,
                KeyboardIds.KEYBOARD_ID_UNIKEY_OLD}) {
            try {
                // Throws for a missing package. The catch just moves on to the next id.
                context.getPackageManager().getPackageInfo(id, 0);
                keyboardId = id;
                break;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // The apply state is 0 when it was never written.
        return new CurrentKeyboard(keyboardId, PreferenceHelper.getInt(context, KEY_APPLY_STATE, 0));
    }

    /**
     * A snapshot whose values never change after creation.
     */
    public static class CurrentKeyboard {
        private final String keyboardId;
        private final int applyState;

        CurrentKeyboard(String keyboardId, int applyState) {
            this.keyboardId = keyboardId;
            this.applyState = applyState;
        }

        public String getKeyboardId() {
            return keyboardId;
        }

        /**
         * 1 once this theme was applied.
         */
        public int getApplyState() {
            return applyState;
        }
    }
}
