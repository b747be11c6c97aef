package app.insets;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Helper that applies padding for the status bar and other UI elements that might
 * overlap in edge-to-edge window mode (API 35+).
 **/
public final class EdgeToEdgeHelper {

    public final View decorView;
    public final boolean skip;

    public EdgeToEdgeHelper(Window window) {
        decorView = window == null ? null : window.getDecorView();
        // Below API 35, or without a window or decor view, apply() does nothing.
        skip = Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || decorView == null;
    }

    public final void apply() {
        if(skip) {
            return;
        }
        // The base padding is read once, before the listener exists, so insets are always added to
        // the original padding and not to padding set earlier by the listener.
        final int[] paddings = {
                decorView.getPaddingLeft(),
                decorView.getPaddingTop(),
                decorView.getPaddingRight(),
                decorView.getPaddingBottom()
        };

        decorView.setOnApplyWindowInsetsListener(
                new InsetsPaddingListener(this,  paddings)
        );
    }
}
