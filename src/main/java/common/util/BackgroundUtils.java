/*
 * Sets a view's background to a drawable resource, resolved through the context of a fragment.
 */
package common.util;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public final class BackgroundUtils {
    private BackgroundUtils() {
    }

    public static void applyBackground(Fragment fragment, int drawableRes, View view) {
        // requireContext() throws IllegalStateException when the fragment is not attached.
        view.setBackground(ContextCompat.getDrawable(fragment.requireContext(), drawableRes));
    }
}
