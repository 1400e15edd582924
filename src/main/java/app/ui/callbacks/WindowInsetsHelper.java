/*
 * A thin static wrapper that returns the platform insets for the given type mask from a
 * WindowInsets object.
 */
package app.ui.callbacks;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsHelper {
    public static Insets getInsets(WindowInsets windowInsets, int typeMask) {
        return windowInsets.getInsets(typeMask);
    }
}
