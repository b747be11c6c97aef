/*
 * The start screen. It makes sure the shared TimeRecAppPicker.instance exists and shows link rows
 * for the free and pro packages. It also shows a clickable hint in which the write-tag menu label
 * is set in bold. The menu opens the command editor, online help or credits, and it flips a
 * checkable "targetChooser" flag. That flag lives in the SharedPreferences held by
 * settings.target, which NfcDispatcherActivity also reads.
 */
package com.fendatix.timerec.automation;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import app.command.ActionClickListener;
import app.command.CommandShortcutBuilder;
import app.command.TimeRecAppPicker;
import app.insets.EdgeToEdgeActivity;
import app.insets.EdgeToEdgeDialogBuilder;

import java.util.Locale;
import java.util.regex.Pattern;

public class MainActivity extends EdgeToEdgeActivity {

    /**
     * The helper is created with this activity before onCreate runs, and setLinkRow is called on
     * it only after the layout is set.
     */
    public final CommandShortcutBuilder splashHelper = new CommandShortcutBuilder(this);

    public static final int OPTION_WRITE_NFC_TAG = 1;
    public static final int OPTION_ONLINE_HELP = 3;
    public static final int OPTION_CREDITS = 2;
    public static final int OPTION_TOGGLE = 5;

    public TimeRecAppPicker settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is a lazily created static shared with NfcDispatcherActivity, so whichever
        // screen starts first creates it.
        if (TimeRecAppPicker.instance==null) {
            TimeRecAppPicker.instance = new TimeRecAppPicker(this);
        }
        settings = TimeRecAppPicker.instance;
        setContentView(R.layout.main_activity);

        splashHelper.setLinkRow(R.id.splashPkgFree, R.string.splashTimeRecordingFree, "com.fendatix.timerecording");
        splashHelper.setLinkRow(R.id.splashPkgPro, R.string.splashTimeRecordingPro, "com.fendatix.timerecording.pro");

        String hint = getString(R.string.splashWriteHint);
        String part = getString(R.string.mainWriteNfcTag);
        // Pattern.quote makes the braces match literally. For example, "Tap {1} to start" with the
        // label "Write NFC tag" becomes "Tap Write NFC tag to start".
        hint = hint.replaceFirst(Pattern.quote("{1}"), part);

        // In that example the label starts at index 4, so the bold span covers 4 to 17. The hint
        // must contain the label after replacement for indexOf to find it.
        int startIndex = hint.indexOf(part);
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) findViewById(R.id.splashWriteHint);
        tv.setText(ss, TextView.BufferType.SPANNABLE);
        // The hint is made focusable and clickable so that it acts as a link, using listener code
        // 2.
        tv.setFocusable(true);
        tv.setTextColor(getColorStateList(R.color.splash_linked_text));
        tv.setOnClickListener(new ActionClickListener(this,2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, OPTION_WRITE_NFC_TAG, 0, R.string.mainWriteNfcTag);
        menu.add(Menu.NONE, OPTION_ONLINE_HELP, 0, R.string.onlineHelp);
        menu.add(Menu.NONE, OPTION_CREDITS, 0, R.string.credits);

        MenuItem subItem1 = menu.add(Menu.NONE, OPTION_TOGGLE, 0, R.string.menuTargetChooser);
        subItem1.setCheckable(true);
        // The check mark shows the stored flag, and it reads false when the flag was never saved.
        subItem1.setChecked(((SharedPreferences)settings.target)
                .getBoolean("targetChooser", false));

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == OPTION_WRITE_NFC_TAG) {
            Intent i = new Intent(this, CommandDefinitionActivity.class);
            startActivity(i);
            // Finishing here means that Back from the editor does not return to this screen.
            finish();
            return true;
        }
        if (itemId == OPTION_CREDITS) {
            final AlertDialog alertDialog = new EdgeToEdgeDialogBuilder(this)
                    .setTitle(R.string.credits)
                    .setMessage("NFC handling is based on the «ndef-tools-for-android» library by Alex Example")
                    .setPositiveButton("OK", null)
                    .create();
            alertDialog.show();
            return true;
        }
        if (itemId == OPTION_ONLINE_HELP) {
            String lang = "de".equals(Locale.getDefault().getLanguage()) ? "de" : "en";
            String url = "https://docs.example/timerecording/kb027_automation_app/" + lang + ".html";
            CommandShortcutBuilder.openUrl(this, url, "Cannot open browser");
            return true;
        }
        if (itemId == OPTION_TOGGLE) { // app/target chooser
            boolean chooser = ((SharedPreferences)settings.target)
                    .getBoolean("targetChooser", false);
            // The stored value is flipped. apply() writes it asynchronously, and the check mark is
            // updated by hand to match.
            boolean updatedValue = !chooser;
            ((SharedPreferences)settings.target)
                    .edit()
                    .putBoolean("targetChooser", updatedValue)
                    .apply();
            item.setChecked(updatedValue);
        }
        return true;
    }
}
