package app.presenter.smartcross;

import android.content.Context;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import common.presenter.Presenter;
import common.update.UpdateHelper;

/**
 * Shows a pushed cross-promotion item in the install view: its title as the description, and a
 * call to action that opens its store page.
 */
public class SmartCrossPresenter implements Presenter {
    private final Context context;
    private final SplashInstallView view;
    private final PushMsgContentSmartCrossList item;

    /**
     * @param themeApplied whether the theme was applied already; the item shows the same either way
     */
    public SmartCrossPresenter(Context context, SplashInstallView view, PushMsgContentSmartCrossList item,
                               boolean themeApplied) {
        this.context = context;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onCreate() {
        // Everything is set up once here; the other lifecycle calls do nothing.
        view.setInstallDescription(item.title);
        view.showDescription();
        view.setCta(R.string.get_it);
        // The button opens the store page of the promoted item's package, not this theme's.
        view.setOnInstallListener(v -> UpdateHelper.openUpdate(item.pkgName, context));
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
