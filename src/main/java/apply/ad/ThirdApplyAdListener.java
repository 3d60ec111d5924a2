/*
 * Type 3 slot, which uses the loader's applyAdId and otherwise acts like FirstApplyAdListener.
 */
package apply.ad;

class ThirdApplyAdListener extends FirstApplyAdListener {
    ThirdApplyAdListener(ApplyAdLoader loader) {
        super(loader, "3", loader.applyAdId);
    }
}
