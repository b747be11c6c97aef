/*
 * Cancelling the app picker dialog finishes the NfcDispatcherActivity that the picker targets, so
 * no command is launched.
 */
package app.command;

import android.content.DialogInterface;

import com.fendatix.timerec.automation.NfcDispatcherActivity;

public final class PickerCancelListener implements DialogInterface.OnCancelListener {
    public final TimeRecAppPicker picker;
    public PickerCancelListener(TimeRecAppPicker picker) {
        this.picker = picker;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        ((NfcDispatcherActivity) (picker.target)).finish();
    }
};
