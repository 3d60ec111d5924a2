package app.install;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qisi.plugin.manager.App;

import common.update.UpdateHelper;
import keyboard.theme.KeyboardThemeProvider;
import prefs.PreferenceHelper;

/**
 * Hands this theme to the current keyboard app, which applies it and returns.
 */
public class InstallTask {
    public static final String ACTION_APPLY_THEME = "com.qisi.APPLY_THEME";
    /** Waiting for the keyboard app to return. */
    public static final int STATE_WAITING = 144;
    /** No keyboard app took the theme: its store page was opened. */
    public static final int STATE_KEYBOARD_MISSING = 145;

    /**
     * Returns STATE_WAITING when the current keyboard app takes the theme. Otherwise it opens that
     * app's store page and returns STATE_KEYBOARD_MISSING.
     */
    public int start(Fragment fragment, String adId) {
        Context context = fragment.requireContext();
        String keyboardId = KeyboardThemeProvider.getInstance().getCurrentKeyboard(context).getKeyboardId();
        Intent intent = new Intent(ACTION_APPLY_THEME)
                .setPackage(keyboardId)
                .putExtra("theme_package", context.getPackageName())
                .putExtra("ad_id", adId);
        // setPackage limits the intent to the current keyboard app, so null means that app has no
        // activity for the action.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            UpdateHelper.openUpdate(keyboardId, context);
            return STATE_KEYBOARD_MISSING;
        }
        // Request 102; the answer arrives in the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 102);
        return STATE_WAITING;
    }

    public void complete() {
        // Stores 1 as the apply state.
        PreferenceHelper.putInt(App.getContext(), KeyboardThemeProvider.KEY_APPLY_STATE, 1);
    }
}
