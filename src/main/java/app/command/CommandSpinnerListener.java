package app.command;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fendatix.timerec.automation.CommandDefinitionActivity;
import com.fendatix.timerec.automation.R;

import java.util.ArrayList;

/**
 * Each command branch sets all four offset rows, showing the ones it uses and hiding the rest.
 * Commands matching no branch, including dynamic items with resId 0, leave the rows as they were.
 */
public final class CommandSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CommandDefinitionActivity activity;
    public final ArrayList commands;
    public CommandSpinnerListener(CommandDefinitionActivity activity, ArrayList commands) {
        this.activity = activity;
        this.commands = commands;
    }
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int[] rowIdList;
        boolean show;
        // which commands?
        CommandItem item = (CommandItem)commands.get(position);
        CommandDefinitionActivity self = activity;
        int resId = item.resId;

        // check-in/out
        boolean checkInOut = resId == R.string.actionCheckIn || resId == R.string.actionCheckOut;
        // Check-in and check-out share the single global offset row, and only its label changes.
        if (checkInOut) {
            int ROW_IDS_A = R.id.rowCommandOffsetMinutesGlobal;
            show = true;
            self.setRowsVisible(show, ROW_IDS_A);

            show = false;
            int ROW_IDS_B = R.id.rowCommandOffsetMinutesIn;
            int ROW_IDS_C = R.id.rowCommandOffsetMinutesOut;
            int ROW_IDS_D = R.id.rowCommandOffsetMinutesSwitch;
            int[] ROW_IDS = {ROW_IDS_B, ROW_IDS_C, ROW_IDS_D};
            rowIdList = ROW_IDS;
            self.setRowsVisible(show, rowIdList);

            TextView offsetLabel = (TextView) self.findViewById(R.id.labelOffsetMinutesGlobal);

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
            show = true;
            int ROW_IDS_A = R.id.rowCommandOffsetMinutesIn;
            int ROW_IDS_B = R.id.rowCommandOffsetMinutesOut;
            rowIdList = new int[]{ROW_IDS_A, ROW_IDS_B};
            self.setRowsVisible(show, rowIdList);

            show = false;
            int ROW_IDS_C = R.id.rowCommandOffsetMinutesGlobal;
            int ROW_IDS_D = R.id.rowCommandOffsetMinutesSwitch;
            int[] ROW_IDS = {ROW_IDS_C, ROW_IDS_D};
            rowIdList = ROW_IDS;
            self.setRowsVisible(show, rowIdList);
        }

        // smart punch?
        if (resId == R.string.actionSmartPunch) {
            show = true;
            int ROW_IDS_A = R.id.rowCommandOffsetMinutesIn;
            int ROW_IDS_B = R.id.rowCommandOffsetMinutesOut;
            int ROW_IDS_C = R.id.rowCommandOffsetMinutesSwitch;
            int[] ROW_IDS = { ROW_IDS_A, ROW_IDS_B, ROW_IDS_C };
            self.setRowsVisible(show, ROW_IDS);

            show = false;
            int ROW_IDS_D = R.id.rowCommandOffsetMinutesGlobal;
            rowIdList = new int[]{ROW_IDS_D};
            self.setRowsVisible(show, rowIdList);
        }

        // switch task?
        if (resId == R.string.actionSwitchTask) {
            show = true;
            int ROW_IDS_A = R.id.rowCommandOffsetMinutesIn;
            int ROW_IDS_B = R.id.rowCommandOffsetMinutesSwitch;
            int[] ROW_IDS = { ROW_IDS_A, ROW_IDS_B };
            self.setRowsVisible(show, ROW_IDS);

            show = false;
            int ROW_IDS_D = R.id.rowCommandOffsetMinutesGlobal;
            int ROW_IDS_E = R.id.rowCommandOffsetMinutesOut;
            int[] ROW_IDS2 = { ROW_IDS_D, ROW_IDS_E};
            self.setRowsVisible(show, ROW_IDS2);
        }

    }
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
