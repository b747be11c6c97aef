/*
 * Takes the result extras of the task-list broadcast and copies ids, names and clients into a
 * TaskList. It then shows them in a single-choice dialog on the activity reached through
 * settings.target, its message, and that message's host. The dialog's click handler is a
 * TaskPickerListener built from builder.target and the same TaskList, so the dialog rows and the
 * lookup share one index order. When no ids arrive, a short toast replaces the dialog.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.Toast;

import app.command.ActionClickListener;
import app.command.CommandShortcutBuilder;
import app.command.TimeRecAppPicker;
import app.insets.EdgeToEdgeDialogBuilder;

import com.fendatix.timerec.automation.CommandDefinitionActivity;
import com.fendatix.timerec.automation.R;

public final class TaskListReceiver extends BroadcastReceiver {

    /**
     * Its target must be a CommandShortcutBuilder, or the casts in onReceive fail.
     */
    public final TimeRecAppPicker settings;

    public TaskListReceiver(TimeRecAppPicker settings) {
        this.settings = settings;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        TaskList tasks = new TaskList();
        // With true, the call creates an empty Bundle when the sender set none, so missing keys
        // leave the TaskList fields null.
        Bundle extras = getResultExtras(true);
        if (extras != null) {
            tasks.ids = extras.getIntegerArrayList("com.fendatix.timerecording.GET_TASKS.IDS");
            tasks.names = extras.getStringArray("com.fendatix.timerecording.GET_TASKS.NAMES");
            tasks.clients = extras.getStringArray("com.fendatix.timerecording.GET_TASKS.CLIENTS");
            extras.getStringArray("com.fendatix.timerecording.GET_TASKS.EXTRA1");
            extras.getStringArray("com.fendatix.timerecording.GET_TASKS.EXTRA2");
        }
        CommandShortcutBuilder builder = ((CommandShortcutBuilder) settings.target);
        CommandDefinitionActivity activity = (CommandDefinitionActivity) ((ActionClickListener) builder.message).host;

        // A missing id list and an empty one both end in the toast.
        if (tasks.ids == null || tasks.ids.size() == 0) {
            Toast.makeText(activity, "No tasks found", Toast.LENGTH_SHORT).show();
        } else {
            CharSequence[] elements = new CharSequence[tasks.ids.size()];
            // names and clients must have at least as many entries as ids, because all three are
            // read by the same index.
            for (int i = 0; i < tasks.ids.size(); i++) {
                // A task without a client becomes a plain one-line row, and one with a client
                // becomes a two-line row.
                if (StringUtil.isNotEmpty(tasks.clients[i])) {
                    String clientPart = "\n" + tasks.clients[i];
                    String titleLiteral = tasks.names[i] + clientPart;
                    TextAppearanceSpan span = new TextAppearanceSpan(activity, android.R.style.TextAppearance_Small);
                    SpannableString spanned = new SpannableString(titleLiteral);
                    // The span starts one past the name so that it skips the newline. For name
                    // "Dev" and client "Acme", the text "Dev\nAcme" gets small text on positions 4
                    // to 8, which covers only "Acme".
                    spanned.setSpan(span, tasks.names[i].length()+1, titleLiteral.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    elements[i] = spanned;
                } else {
                    elements[i] = tasks.names[i];
                }
            }
            TaskPickerListener callback = new TaskPickerListener((TimeRecAppPicker) builder.target, tasks);
            // Passing -1 as the checked item means that no row is preselected.
            new EdgeToEdgeDialogBuilder(activity)
                    .setTitle(R.string.commonTasks)
                    .setSingleChoiceItems(elements, -1, callback)
                    .show();
        }
    }

}
