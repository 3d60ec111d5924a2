package apply.ad;

import com.qisi.plugin.manager.ApplyAdConfig;

/**
 * The configured fallback unit, loaded once all three have failed. It stands in for the third
 * type; its own failure pushes the count below zero, so nothing more is loaded.
 */
class ApplyAdErrorListener extends FirstApplyAdListener {
    ApplyAdErrorListener(ApplyAdLoader loader) {
        // Type "3" is reused, so a loaded fallback is recorded under the third slot's type.
        super(loader, "3", ApplyAdConfig.getInstance().getAdUnitId(AdPlacement.Native_Theme_Apply.ordinal()));
    }
}
