/*
 * Handles a tap in the task dialog. It writes the task name and client at the tapped position into
 * the activity's task and client fields, reached through settings.target and its host, and then
 * closes the dialog.
 */
package app.util;

import android.content.DialogInterface;
import android.widget.TextView;

import app.command.ActionClickListener;
import app.command.TimeRecAppPicker;

import com.fendatix.timerec.automation.CommandDefinitionActivity;

public final class TaskPickerListener implements DialogInterface.OnClickListener {

    public final TimeRecAppPicker settings;
    public final TaskList tasks;

    public TaskPickerListener(TimeRecAppPicker settings, TaskList tasks) {
        this.settings = settings;
        this.tasks = tasks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, and it matches the TaskList index because the dialog rows were
        // built in id order.
        ActionClickListener listener = ((ActionClickListener) settings.target);
        ((CommandDefinitionActivity) listener.host).taskInput.setText(tasks.names[which]);
        ((CommandDefinitionActivity) listener.host).clientInput.setText(tasks.clients[which]);
        // A single-choice list does not close itself on selection, so the dialog is dismissed
        // here.
        dialog.dismiss();
    }
}
