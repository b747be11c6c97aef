/*
 * Opens a fixed URL when the view is clicked, using the holder's message as the activity. If no
 * app can open the URL, openUrl gets an error text about Google Play.
 */
package app.util;

import android.app.Activity;
import android.view.View;

import app.command.CommandShortcutBuilder;

public final class UrlClickListener implements View.OnClickListener {
    public final CommandShortcutBuilder holder;
    public final String url;

    public UrlClickListener(CommandShortcutBuilder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        CommandShortcutBuilder.openUrl((Activity) holder.message, url, "Cannot open Google Play");
    }
}
