package app.insets;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Shared functionality for edge-to-edge behavior on activities.
 * Applies padding for the status bar and other UI elements that might
 * overlap in edge-to-edge window mode (API 35+).
 */

public abstract class EdgeToEdgeActivity extends Activity {
    @Override
    /**
     * sets fitsSystemWindows="true" on the root view on API 35+
     */
    public void setContentView(View rootView) {
        super.setContentView(rootView);
        // The root is always handed to super; only a non-null root on API 35+ gets the
        // fitsSystemWindows flag.
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            rootView.setFitsSystemWindows(true);
        }
    }

    /**
     * Inflates the layout and routes it through setContentView(View).
     */
	@Override
    public final void setContentView(int layoutId) {
        // Layout ids are routed through setContentView(View) so inflated layouts get the same API
        // 35+ handling; the root is inflated without a parent.
        setContentView( LayoutInflater.from(this).inflate(layoutId, null));
    }

}
