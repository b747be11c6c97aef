/*
 * Robolectric tests of the screen that builds a command string and hands it to the tag writer.
 * They drive its spinners and text fields, then check several results: which offset rows show for
 * each action, which target apps are listed, how the task lookup dialog is filled from a broadcast
 * answer, and the exact command put into the writer's intent. Fake target apps are installed
 * through the shadow package manager before start(), so they exist when the activity is set up.
 */
package com.fendatix.timerec.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatix.timerecording.GetTasksReceiver;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ndeftools.boilerplate.DefaultNfcTagWriterActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandDefinitionActivityTest {

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is set, and that is enough for the target list to show an
        // instance.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static CommandDefinitionActivity start() {
        // setup runs the activity through create and resume, so the spinners and their listeners
        // are in place when it is returned.
        return Robolectric.buildActivity(CommandDefinitionActivity.class).setup().get();
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling the main looper runs the selection callback that setSelection leaves posted, so
        // the screen shows the new choice before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(CommandDefinitionActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static boolean shown(CommandDefinitionActivity activity, int rowId) {
        return activity.findViewById(rowId).getVisibility() == View.VISIBLE;
    }

    static String writtenCommand(CommandDefinitionActivity activity) {
        // This takes the next started intent off the shadow's queue, so each write must be read
        // exactly once; a second read sees the next launch.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultNfcTagWriterActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(DefaultNfcTagWriterActivity.EXTRA_TEXT);
    }

    @Test
    public void actionShowsItsOffsetRows() {
        CommandDefinitionActivity activity = start();
        // per action: global, in, out, switch
        boolean[][] rows = {
                {false, true, true, false},
                {false, true, true, true},
                {true, false, false, false},
                {true, false, false, false},
                {false, true, false, true},
        };
        // The ids follow the column order of rows: global, in, out, switch.
        int[] ids = {R.id.rowCommandOffsetMinutesGlobal, R.id.rowCommandOffsetMinutesIn,
                R.id.rowCommandOffsetMinutesOut, R.id.rowCommandOffsetMinutesSwitch};
        // setSelection to the position already selected fires no callback. Starting from the last
        // action makes every step a real change, ending on action 0.
        for (int action = rows.length - 1; action >= 0; action--) {
            select(activity.actionSpinner, action);
            for (int row = 0; row < ids.length; row++) {
                assertEquals("action " + action + " row " + row, rows[action][row], shown(activity, ids[row]));
            }
            // Action 2 shows only the global row, and there its label reads as a check-in offset.
            if (action == 2) {
                assertEquals("Offset check in (minutes)",
                        ((TextView) activity.findViewById(R.id.labelOffsetMinutesGlobal)).getText().toString());
            }
        }
    }

    @Test
    public void targetListsDefaultProFreeAndInstalledInstances() {
        install("com.fendatix.timerecording.pkg3");
        install("com.fendatix.timerecording.pkg12");
        // Pro and Free are listed though only instances 3 and 12 are installed, so those first
        // three entries are fixed and installed instances follow.
        Spinner target = start().targetAppSpinner;
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < target.getCount(); i++) {
            labels.add(target.getItemAtPosition(i).toString());
        }
        assertEquals(Arrays.asList("Default", "Pro", "Free", "Instance 3", "Instance 12"), labels);
    }

    @Test
    public void taskLookupListsTasksAndFillsTheChosenOne() {
        install("com.fendatix.timerecording.pro");
        Context context = RuntimeEnvironment.getApplication();
        // The fake answer has tasks 4 and 9, named Design and Support; the second has an empty
        // client.
        context.registerReceiver(new GetTasksReceiver(new ArrayList<>(Arrays.asList(4, 9)),
                        new String[] {"Design", "Support"}, new String[] {"Acme", ""}),
                new IntentFilter(GetTasksReceiver.ACTION), Context.RECEIVER_EXPORTED);
        CommandDefinitionActivity activity = start();
        // Idling lets the broadcast reach the registered receiver and its answer come back before
        // the dialog is looked for.
        activity.findViewById(R.id.commandTaskLookup).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence first = (CharSequence) dialog.getListView().getAdapter().getItem(0);
        // A task with a client shows the client on a second line. "Design\n" is 7 characters, so
        // the first span starts at index 7, on the client.
        assertEquals("Design\nAcme", first.toString());
        assertEquals(7, ((Spanned) first).getSpanStart(((Spanned) first).getSpans(0, first.length(), Object.class)[0]));
        // An empty client adds no second line.
        assertEquals("Support", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(0);
        // Picking an item fills both the task field and the client field from that task.
        assertEquals("Design", activity.taskInput.getText().toString());
        assertEquals("Acme", activity.clientInput.getText().toString());
    }

    @Test
    public void taskLookupWithoutTasksToasts() {
        install("com.fendatix.timerecording.pro");
        RuntimeEnvironment.getApplication().registerReceiver(
                new GetTasksReceiver(new ArrayList<>(), new String[0], new String[0]),
                new IntentFilter(GetTasksReceiver.ACTION), Context.RECEIVER_EXPORTED);
        start().findViewById(R.id.commandTaskLookup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty task list, the lookup ends in a toast and opens no dialog.
        assertEquals("No tasks found", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void writeButtonAndActionBarItemOpenTagWriterWithCommand() {
        CommandDefinitionActivity activity = start();
        // Action 0, task Work, client Acme, in-offset 15 and target position 1 give the tokens
        // a:p, t:Work[[Acme]], oi:15 and pkg:pro in the expected string.
        select(activity.actionSpinner, 0);
        type(activity, R.id.commandTask, "Work");
        type(activity, R.id.commandClient, "Acme");
        type(activity, R.id.commandOffsetMinutesIn, "15");
        select(activity.targetAppSpinner, 1);

        activity.findViewById(R.id.commandButtonWrite).performClick();
        assertEquals("{a:p}{t:Work[[Acme]]}{oi:15}{pkg:pro}", writtenCommand(activity));
        // The menu item must build the same command as the button.
        shadowOf(activity).clickMenuItem(CommandDefinitionActivity.OPTION_WRITE_NFC_TAG);
        assertEquals("{a:p}{t:Work[[Acme]]}{oi:15}{pkg:pro}", writtenCommand(activity));
    }

    @Test
    public void commandLeavesOutHiddenBlankZeroAndUnparsableOffsetsLoneClientAndDefaultTarget() {
        CommandDefinitionActivity activity = start();
        // Action 1 hides the global row, so its 5 is dropped. Out 0 and switch "-" are dropped as
        // zero and unparsable. A client without a task is dropped, and the Default target adds no
        // pkg token, which leaves {a:sp}.
        select(activity.actionSpinner, 1);
        type(activity, R.id.commandClient, "Acme");
        type(activity, R.id.commandOffsetMinutesGlobal, "5");
        type(activity, R.id.commandOffsetMinutesOut, "0");
        type(activity, R.id.commandOffsetMinutesSwitch, "-");
        activity.findViewById(R.id.commandButtonWrite).performClick();
        assertEquals("{a:sp}", writtenCommand(activity));
    }

    @Test
    public void helpItemOpensCommandsPart() {
        CommandDefinitionActivity activity = start();
        // The help link for this screen ends in a #commands fragment.
        shadowOf(activity).clickMenuItem(CommandDefinitionActivity.OPTION_ONLINE_HELP);
        assertEquals("https://docs.example/timerecording/kb027_automation_app/en.html#commands",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
