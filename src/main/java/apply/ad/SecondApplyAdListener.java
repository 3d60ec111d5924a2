/*
 * Records a loaded ad under type 2 with applyAdId2, and counts a failure like the first slot.
 */
package apply.ad;

class SecondApplyAdListener extends FirstApplyAdListener {
    SecondApplyAdListener(ApplyAdLoader loader) {
        super(loader, "2", loader.applyAdId2);
    }
}
