/*
 * Shows or hides the offset-minute rows of CommandDefinitionActivity to fit the command picked in
 * the spinner. The selected position is looked up in the commands list, so that list must be in
 * the same order as the spinner's adapter. The item's string resource id chooses the case, and an
 * item that matches no case leaves the rows as they were.
 */
package app.command;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fendatix.timerec.automation.CommandDefinitionActivity;
import com.fendatix.timerec.automation.R;

import java.util.ArrayList;

public final class CommandSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CommandDefinitionActivity activity;
    public final ArrayList<CommandItem> commands;
    public CommandSpinnerListener(CommandDefinitionActivity activity, ArrayList<CommandItem> commands) {
        this.activity = activity;
        this.commands = commands;
    }
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // which commands?
        CommandItem item = commands.get(position);
        int resId = item.resId;

        // check-in/out
        boolean checkInOut = resId == R.string.actionCheckIn || resId == R.string.actionCheckOut;
        // Check-in and check-out share the single global offset row, whose label is set to the
        // "in" or "out" text.
        if (checkInOut) {
            activity.setRowsVisible(true, R.id.rowCommandOffsetMinutesGlobal);
            activity.setRowsVisible(false, R.id.rowCommandOffsetMinutesIn,
                    R.id.rowCommandOffsetMinutesOut, R.id.rowCommandOffsetMinutesSwitch);

            TextView offsetLabel = activity.findViewById(R.id.labelOffsetMinutesGlobal);

            int labelResId;
            if(resId == R.string.actionCheckIn) {
                labelResId = R.string.labelCommandOffsetMinutesIn;
            } else {
                labelResId = R.string.labelCommandOffsetMinutesOut;
            }
            offsetLabel.setText(labelResId);
        }

        // punch?
        if (resId == R.string.actionPunch) {
            // Punch needs both the in and out offsets. Smart punch below adds the switch row, and
            // switch task uses the in and switch rows but not out.
            activity.setRowsVisible(true, R.id.rowCommandOffsetMinutesIn, R.id.rowCommandOffsetMinutesOut);
            activity.setRowsVisible(false, R.id.rowCommandOffsetMinutesGlobal, R.id.rowCommandOffsetMinutesSwitch);
        }

        // smart punch?
        if (resId == R.string.actionSmartPunch) {
            activity.setRowsVisible(true, R.id.rowCommandOffsetMinutesIn,
                    R.id.rowCommandOffsetMinutesOut, R.id.rowCommandOffsetMinutesSwitch);
            activity.setRowsVisible(false, R.id.rowCommandOffsetMinutesGlobal);
        }

        // switch task?
        if (resId == R.string.actionSwitchTask) {
            activity.setRowsVisible(true, R.id.rowCommandOffsetMinutesIn, R.id.rowCommandOffsetMinutesSwitch);
            activity.setRowsVisible(false, R.id.rowCommandOffsetMinutesGlobal, R.id.rowCommandOffsetMinutesOut);
        }

    }
    /**
     * When the selection is cleared nothing changes, so the rows keep their last state.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
