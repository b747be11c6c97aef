/*
 * Builds a dialog that lists the installed TimeRec apps and passes the chosen one to
 * AppChoiceListener, while PickerCancelListener closes the activity on cancel. The type of the
 * target field depends on the constructor: the Object constructor stores what it is given, the
 * Activity constructor stores the "prefs" shared preferences, and the two-argument constructor
 * stores the shortcut builder. showAppChooser casts target to NfcDispatcherActivity throughout.
 */
package app.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.insets.EdgeToEdgeDialogBuilder;

import com.fendatix.timerec.automation.CommandDefinitionActivity;
import com.fendatix.timerec.automation.NfcDispatcherActivity;
import com.fendatix.timerec.automation.R;

import java.util.ArrayList;

public final class TimeRecAppPicker {
    public final Object target;
    public static TimeRecAppPicker instance;

    public TimeRecAppPicker(Object target) {
        this.target = target;
    }

    public TimeRecAppPicker(Activity activity) {
        this.target = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public TimeRecAppPicker(CommandDefinitionActivity activity, CommandShortcutBuilder builder) {
        this.target = builder;
    }

    public static void showAppChooser(final TimeRecAppPicker self, String command) {

        // Candidates are collected as pro, then free, then pkg1 to pkg12. The dialog lists them in
        // this order, and AppChoiceListener maps the clicked index back through this same list.
        ArrayList packages = new ArrayList();

        // known packages
        for (String p : PackageUtil.TIMEREC_PACKAGES) {
            if (PackageUtil.isInstalled((NfcDispatcherActivity)self.target, p)) {
                packages.add(p);
            }
        }

        //  Time Recording 2
        for(int i = 1; i <= 12; ++i) {
            String pn = "com.fendatix.timerecording.pkg" + i;
            if (PackageUtil.isInstalled((NfcDispatcherActivity)self.target, pn)) {
                packages.add(pn);
            }
        }

        // When no app is installed, the status text says so and no dialog opens.
        if (packages.size() == 0) {
            ((NfcDispatcherActivity)self.target).statusText.setText("No TimeRec app found");
            return;
        }


        // map to labels
        CharSequence[] labels = new CharSequence[packages.size()];
        PackageManager pm = ((NfcDispatcherActivity)self.target).getPackageManager();
        for (int i = 0; i < packages.size(); i++) {
            String pn = (String) packages.get(i);
            try {
                PackageInfo pi = pm.getPackageInfo(pn, 0);
                CharSequence label = pm.getApplicationLabel(pi.applicationInfo);
                if (label == null) {
                    label = pn;
                }
                labels[i] = label;
            } catch (PackageManager.NameNotFoundException e) {
                // If a package is uninstalled between the install check and this lookup, labels is
                // cleared so that a dialog with a missing entry is never shown.
                labels = null;
                ((NfcDispatcherActivity) self.target).statusText.setText("Error resolving '" + pn + "'");
                break;
            }
        }

        if (labels != null) {

            AlertDialog.Builder builder = new EdgeToEdgeDialogBuilder(
                    (NfcDispatcherActivity)self.target);
            builder.setTitle(R.string.app_name);
            builder.setItems(labels, new AppChoiceListener(self, packages, command));
            builder.setOnCancelListener(new PickerCancelListener(self));
            builder.show();
        }
    };

}
