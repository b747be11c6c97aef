/*
 * Pads the decor view by the union of the system bar, keyboard and display cutout insets each time
 * insets are dispatched.
 */
package app.insets;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Helper that applies padding for the status bar and navigation bar/cutouts
 * (and the IME).
 */
public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final EdgeToEdgeHelper helper;
    public final int[] paddings;
    public InsetsPaddingListener(EdgeToEdgeHelper helper, int[] paddings) {
        this.helper = helper;
        this.paddings = paddings;
    }
    @Override
    public final WindowInsets onApplyWindowInsets(View v, final WindowInsets insets) {
        // The three types are OR-ed into one mask, so the loop runs once and each side gets the
        // largest of the three insets.
        int[] types = new int[] {
                WindowInsets.Type.systemBars() | WindowInsets.Type.ime() | WindowInsets.Type.displayCutout()
        };
        int[] systemBars = new int[4];
        for (int type : types) {
            Insets inset = insets.getInsets( type );
            systemBars[0] = inset.left;
            systemBars[1] = inset.top;
            systemBars[2] = inset.right;
            systemBars[3] = inset.bottom;
        }
        // Adding to the paddings captured before the listener was set keeps repeated dispatches
        // from stacking; e.g. an original top padding of 8 with a 63 px status bar gives 71 every
        // time.
        helper.decorView.setPadding(
                systemBars[0] + paddings[0],
                systemBars[1] + paddings[1],
                systemBars[2] + paddings[2],
                systemBars[3] + paddings[3]
        );
        return insets;
    }
}
