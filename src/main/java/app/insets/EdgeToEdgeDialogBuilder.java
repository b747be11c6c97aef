/*
 * Pads dialogs for edge-to-edge windows on API 35 and up. The builder's show() goes through
 * create(), so dialogs opened with show() are padded too.
 */
package app.insets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;

/**
 * AlertDialog.Builder whose dialogs get edge-to-edge padding on API 35+.
 */
public final class EdgeToEdgeDialogBuilder extends AlertDialog.Builder {
    public EdgeToEdgeDialogBuilder(Context context) {
        super(context);
    }
    @Override
    public final AlertDialog create() {
        AlertDialog dialog = super.create();
        // EdgeToEdgeHelper skips a null window or a null decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = dialog.getWindow();
            new EdgeToEdgeHelper(window).apply();
        }
        return dialog;
    }
}
