/*
 * Presenter for the install view. Resuming restarts the keyboard preview and picks a logo by the
 * current keyboard app's id, and pausing stops the preview. Create and destroy do nothing.
 */
package app.presenter.install;

import android.content.Context;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.view.SplashInstallView;

import common.presenter.Presenter;
import keyboard.theme.KeyboardThemeProvider;
import keyboard.theme.config.KeyboardIds;

/**
 * Runs the install view's keyboard preview and shows the current keyboard's logo.
 */
public class InstallPresenter implements Presenter {
    private final SplashInstallView view;
    private final Context context;

    public InstallPresenter(SplashInstallView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        view.resumePreview();
        // Read again on every resume, so a keyboard switched while paused shows its own logo on
        // return.
        String keyboardId = KeyboardThemeProvider.getInstance().getCurrentKeyboard(context).getKeyboardId();
        int drawableId = R.drawable.ic_logo_pro;
        // KEYBOARD_ID_UNIKEY and KEYBOARD_ID_UNIKEY_LED share one logo and KEYBOARD_ID_UNIKEY_OLD
        // gets another. Any other id, null included, keeps ic_logo_pro.
        if (KeyboardIds.KEYBOARD_ID_UNIKEY.equals(keyboardId) || KeyboardIds.KEYBOARD_ID_UNIKEY_LED.equals(keyboardId)) {
            drawableId = R.drawable.ic_logo_kika_without_word;
        } else if (KeyboardIds.KEYBOARD_ID_UNIKEY_OLD.equals(keyboardId)) {
            drawableId = R.drawable.ic_logo_ikey;
        }
        view.setLogo(drawableId);
    }

    @Override
    public void onPause() {
        view.pausePreview();
    }

    @Override
    public void onDestroy() {
    }
}
