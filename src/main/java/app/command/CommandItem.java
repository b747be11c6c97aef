package app.command;

import android.content.Context;

/** internal class used to display commands in spinner and then find the underlying commands. */
public final class CommandItem {
    public final int resId;
    public final String value;
    public final String label;

    public CommandItem(Context ctx, int resId, String value) {
        this.resId = resId;
        this.value = value;
        this.label = ctx.getString(resId);
    }

    /** dynamic item */
    public CommandItem(String label, String value) {
        // Dynamic items have resId 0, so they match no resource-based command checks.
        this.label = label;
        this.value = value;
        this.resId = 0;
    }

    @Override
    public final String toString() {
        // Spinner adapters display items through toString, so the label is shown.
        return label;
    }
}
