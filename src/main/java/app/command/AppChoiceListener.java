package app.command;

import android.content.DialogInterface;

import com.fendatix.timerec.automation.NfcDispatcherActivity;

import java.util.ArrayList;

/**
 * handles the choice of a TimeRec app in the picker dialog
 */
public final class AppChoiceListener implements DialogInterface.OnClickListener {
    public final TimeRecAppPicker picker;
    public final ArrayList packages;
    public final String command;

    public AppChoiceListener(TimeRecAppPicker picker, ArrayList packages, String command) {
        this.picker = picker;
        this.packages = packages;
        this.command = command;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped label, and labels follow packages order.
        String pn = (String) packages.get(which);
        String pkgIdentifier;
        // This maps a package to the token launchShortcut reads: "...pkg7" gives "7", a ".pro"
        // name gives "pro", and anything else gives "free".
        if (pn.contains(".pkg")) {
            pkgIdentifier = pn.replace("com.fendatix.timerecording.pkg", "");
        } else if (pn.contains(".pro")) {
            pkgIdentifier = "pro";
        } else {
            pkgIdentifier = "free";
        }

        // update input field: drop an existing {pkg:...} token
        String newCommand = command;
        if (newCommand.contains("{pkg:")) {
            int start = newCommand.indexOf("{pkg:");
            int end = newCommand.indexOf("}", start);
            // Only the first token is located, but replace removes every identical copy; e.g.
            // "x{pkg:free}" becomes "x", then "x{pkg:7}". A token with no closing brace stays.
            if (end >= 0) {
                newCommand = newCommand.replace(newCommand.substring(start, end + 1), "");
            }
        }
        newCommand += "{pkg:" + pkgIdentifier + "}";

        NfcDispatcherActivity dispatcher = ((NfcDispatcherActivity) picker.target);
        dispatcher.handleTag(newCommand, false);
    }
};
