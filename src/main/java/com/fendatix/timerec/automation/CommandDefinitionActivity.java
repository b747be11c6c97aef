package com.fendatix.timerec.automation;

import app.command.ActionClickListener;
import app.command.CommandItem;
import app.command.CommandShortcutBuilder;
import app.command.CommandSpinnerListener;
import app.command.PackageUtil;
import app.insets.EdgeToEdgeActivity;
import app.util.StringUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Locale;

import org.ndeftools.boilerplate.DefaultNfcTagWriterActivity;

/**
 * The command editor screen. It collects action, task, client, offsets and target app, and hands
 * the finished command to the NFC tag writer.
 */
public class CommandDefinitionActivity extends EdgeToEdgeActivity {


    /**
     * Public so that TaskPickerListener can fill in the task from the lookup dialog.
     */
    public EditText taskInput;
    public EditText clientInput;
    public Spinner actionSpinner;
    public Spinner targetAppSpinner;

    /**
     * Writes one parameter in the form {name:param}, for example {a:p} for the punch action.
     */
    public static void appendParam(StringBuilder cmd, String name, String param) {
        cmd.append("{" + name + ":" + param + "}");
    }

    /**
     * Appends an offset parameter only when its table row is visible and its trimmed text parses
     * to a non-zero integer. An empty field, non-numeric text or 0 all yield nothing. For example,
     * "-15" in the global field adds {o:-15}.
     */
    public final void appendOffset(StringBuilder cmd, int editText, String key) {
        EditText et = (EditText) findViewById(editText);
        String s = et.getText().toString().trim();
        int val = 0;
        if (StringUtil.isNotEmpty(s)) {
            try {
                val = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                // leave val=0
            }
        }
        // The EditText's parent must be a TableRow, because visibility is checked on the row
        // rather than on the field.
        TableRow tr = (TableRow) et.getParent();
        if (tr.getVisibility() == View.VISIBLE && val != 0) {
            appendParam(cmd, key, Integer.toString(val));
        }
    }

    /**
     * Builds the command in a fixed order: action, task, the four offsets, then package. For
     * example, check in with task "Dev", client "Acme" and in-offset 5 gives
     * "{a:i}{t:Dev[[Acme]]}{oi:5}". The text is passed to the writer activity as an extra.
     */
    public final void writeTag() {
        String task = ((EditText) findViewById(R.id.commandTask)).getText().toString().trim();
        String client = ((EditText) findViewById(R.id.commandClient)).getText().toString().trim();
        CommandItem action = (CommandItem) actionSpinner.getSelectedItem();
        CommandItem pkg = (CommandItem) targetAppSpinner.getSelectedItem();

        StringBuilder cmd = new StringBuilder();
        appendParam(cmd, "a", action.value);
        // A client is written only inside the task value, so a client without a task is dropped.
        if (StringUtil.isNotEmpty(task)) {
            appendParam(cmd, "t", StringUtil.isNotEmpty(client)
                    ? task + "[[" + client + "]]"
                    : task);
        }

        appendOffset(cmd, R.id.commandOffsetMinutesGlobal, "o");
        appendOffset(cmd, R.id.commandOffsetMinutesIn, "oi");
        appendOffset(cmd, R.id.commandOffsetMinutesOut, "oo");
        appendOffset(cmd, R.id.commandOffsetMinutesSwitch, "os");

        // The Default entry has an empty value, so choosing it writes no pkg parameter.
        if (StringUtil.isNotEmpty(pkg.value)) {
            appendParam(cmd, "pkg", pkg.value);
        }

        Intent i = new Intent(this, DefaultNfcTagWriterActivity.class);
        i.putExtra("org.ndeftools.boilerplate.DefaultNfcTagWriterActivity.TEXT", cmd.toString());
        startActivity(i);
    }

    /**
     * Hidden rows use GONE, and appendOffset then skips their values even when they hold numbers.
     */
    public final void setRowsVisible(boolean visible, int... ids) {
        for (int id : ids) {
            TableRow row = (TableRow) findViewById(id);
            row.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.command_definition);
        taskInput = (EditText) findViewById(R.id.commandTask);
        clientInput = (EditText) findViewById(R.id.commandClient);

        // Each action value here is what writeTag stores as the a parameter.
        ArrayList<CommandItem> spinnerValues = new ArrayList<>();
        spinnerValues.add(new CommandItem(this, R.string.actionPunch, "p"));
        spinnerValues.add(new CommandItem(this, R.string.actionSmartPunch, "sp"));
        spinnerValues.add(new CommandItem(this, R.string.actionCheckIn, "i"));
        spinnerValues.add(new CommandItem(this, R.string.actionCheckOut, "o"));
        spinnerValues.add(new CommandItem(this, R.string.actionSwitchTask, "s"));
        actionSpinner = (Spinner) findViewById(R.id.commandAction);
        ArrayAdapter<CommandItem> dataAdapter = new ArrayAdapter<>(
                actionSpinner.getContext(), android.R.layout.simple_spinner_item, spinnerValues);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionSpinner.setAdapter(dataAdapter);
        actionSpinner.setOnItemSelectedListener(new CommandSpinnerListener(this,spinnerValues));

        targetAppSpinner = (Spinner) findViewById(R.id.commandTargetApp);
        ArrayList<CommandItem> targetValues = new ArrayList<>();
        targetValues.add(new CommandItem(this, R.string.commonDefault, ""));
        targetValues.add(new CommandItem("Pro", "pro"));
        targetValues.add(new CommandItem("Free", "free"));
        // Instances are offered only for installed packages pkg1 to pkg12, and each uses its
        // number as the pkg value.
        for (int i=1; i<=12; i++) {
            String pkgname = "com.fendatix.timerecording.pkg" + i;
            if (PackageUtil.isInstalled(this,pkgname)) {
                targetValues.add(new CommandItem(getString(R.string.instance) + " " + i, Integer.toString(i)));
            }
        }
        ArrayAdapter<CommandItem> dataAdapter2 = new ArrayAdapter<>(
                targetAppSpinner.getContext(), android.R.layout.simple_spinner_item, targetValues);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetAppSpinner.setAdapter(dataAdapter2);

        // Both buttons use the same listener type and differ only in the integer code they pass.
        findViewById(R.id.commandTaskLookup).setOnClickListener(new ActionClickListener( this, 1));
        findViewById(R.id.commandButtonWrite).setOnClickListener(new ActionClickListener( this, 0));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuItem actionWrite = menu.add(
                Menu.NONE, OPTION_WRITE_NFC_TAG, 0, R.string.mainWriteNfcTag);
        actionWrite.setIcon(R.drawable.ic_action_done_dark);
        // The write action always sits in the action bar with an icon, while help stays in the
        // overflow menu.
        actionWrite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, OPTION_ONLINE_HELP, 0, R.string.onlineHelp);
        return true;
    }

    public final static int OPTION_ONLINE_HELP = 1;
    public final static int OPTION_WRITE_NFC_TAG = 2;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == OPTION_ONLINE_HELP) {
            // German gets German help, and every other language gets English. The #commands anchor
            // points to the command section.
            String lang = "de".equals(Locale.getDefault().getLanguage()) ? "de" : "en";
            String url = "https://docs.example/timerecording/kb027_automation_app/" + lang + ".html#commands";
            CommandShortcutBuilder.openUrl(this, url, "Cannot open browser");
        }
        if (itemId == OPTION_WRITE_NFC_TAG) {
            writeTag();
        }
        return true;
    }

}
