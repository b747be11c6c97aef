/*
 * Runs one of three actions on a button click, chosen by the action code: 0 writes the tag, 1 asks
 * TimeRec for its task list, and any other value opens the options menu. The host must be the
 * activity type that each case casts to.
 */
package app.command;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.insets.EdgeToEdgeActivity;
import app.util.TaskListReceiver;

import com.fendatix.timerec.automation.CommandDefinitionActivity;
import com.fendatix.timerec.automation.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final EdgeToEdgeActivity host;

    public ActionClickListener(EdgeToEdgeActivity host, int action) {
        this.action = action;
        this.host = host;
    }


    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
            ((CommandDefinitionActivity)host).writeTag();
            break;
            case 1:
            TimeRecAppPicker p = new TimeRecAppPicker(this);
            CommandShortcutBuilder shortcutBuilder = new CommandShortcutBuilder(this, p);
            CommandDefinitionActivity activity = (CommandDefinitionActivity)host;
            TimeRecAppPicker receiverTarget = new TimeRecAppPicker(activity, shortcutBuilder);
            // The request is an ordered broadcast to the installed TimeRec package that
            // PackageUtil finds, with pro checked first. The reply goes to TaskListReceiver, which
            // holds a picker whose target is the shortcut builder.
            Intent intent = new Intent("com.fendatix.timerecording.GET_TASKS");
            intent.setPackage(PackageUtil.findInstalledPackage(activity));
            activity.sendOrderedBroadcast(intent, null, new TaskListReceiver(receiverTarget), null, Activity.RESULT_OK, null, null);
            return;
            default:
            ((MainActivity)host).openOptionsMenu();
        }
    }
};
