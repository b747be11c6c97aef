/*
 * Receives NFC intents through the NfcBaseActivity callback and parses every NDEF record of every
 * message; records that fail to parse are kept as raw records. The first text record that contains
 * both "{" and "}" is treated as a command and goes to handleTag. handleTag drops the same command
 * if it is repeated within 3 seconds. When the "targetChooser" preference is set, it opens the app
 * chooser; otherwise it launches the command through CommandShortcutBuilder and shows that
 * builder's message if the launch fails.
 */
package com.fendatix.timerec.automation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.command.CommandShortcutBuilder;
import app.command.TimeRecAppPicker;
import app.insets.EdgeToEdgeHelper;
import app.util.StringUtil;

import ndef.NdefRecordList;
import ndef.ParsedRecord;
import ndef.RawRecord;
import ndef.TextRecord;

import nfc.NfcBaseActivity;

import java.nio.charset.Charset;

public class NfcDispatcherActivity extends NfcBaseActivity {

    /**
     * Static, so the duplicate check spans every instance of this activity in the process.
     */
    public static long lastTagTime = 0;
    public static String lastTag = null;

    public TextView statusText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatcher_body);
        statusText = (TextView) findViewById(R.id.dispatcher_body_text);
        // Edge-to-edge insets are applied only on API 35 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            new EdgeToEdgeHelper(getWindow()).apply();
        }
    }

    /**
     * These NFC lifecycle callbacks are left empty, so this screen does not react to NFC being
     * switched on or off.
     */
    @Override
    public final void onNfcStateChanged(boolean enabled) {
    }

    @Override
    public final void onNfcStart() {
    }

    @Override
    public final void onNfcStop() {
    }

    @Override
    public final void nfcIntentDetected(Intent intent, String action) {
        String tag = "com.fendatix.timerec.automation.NfcDispatcherActivity";
        Log.d(tag, "nfcIntentDetected: "+action);

        // A tag without NDEF data gives null here, and then nothing is shown.
        final Parcelable[] rawmsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        String tagContent = "";
        if (rawmsgs != null) {
            if (rawmsgs.length > 0) {
                NdefRecordList records = new NdefRecordList();
                for (int i = 0; i < rawmsgs.length; i++) {
                    NdefMessage message = (NdefMessage) rawmsgs[i];
                    for(NdefRecord rawRecord : message.getRecords()) {
                        try {
                            records.add(ParsedRecord.parse(rawRecord));
                        } catch (FormatException e) {
                            // keep records that cannot be parsed as raw data
                            RawRecord raw = new RawRecord();
                            raw.tnf = rawRecord.getTnf();
                            raw.type = rawRecord.getType();
                            raw.id = rawRecord.getId();
                            raw.payload = rawRecord.getPayload();
                            records.add(raw);
                        }
                    }
                }
                // Records are checked in tag order, and the first text record that looks like a
                // command wins, which ends the method.
                for(int i = 0; i < records.size(); i++) {
                    ParsedRecord rec = records.get(i);
                    if(rec instanceof TextRecord) {
                        tagContent = new String(((TextRecord)rec).data, Charset.forName("UTF-8"));
                        if (StringUtil.isNotEmpty(tagContent) && tagContent.contains("{") && tagContent.contains("}")) {
                            handleTag(tagContent, true);
                            return;
                        }
                    }
                }
                // Shows the last text record that was read, or "<>" when there was none. For
                // example, a tag holding "hello" shows "Cannot handle tag: <hello>".
                statusText.setText("Cannot handle tag: <"+tagContent+">");
            }
        }
    }

    public final synchronized void handleTag(String cmd, boolean enableSettings) {
        // For example, a command accepted at t=10000 ms is ignored if read again at t=11500 but
        // handled at t=13500.
        if (lastTag!=null && lastTag.equals(cmd) && lastTagTime>System.currentTimeMillis()-3000 && lastTagTime<System.currentTimeMillis()) {
            // ignore the same tag read again within 3 seconds
            Toast.makeText(this, R.string.nfcActionLocked, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The time is stored only for accepted commands, so ignored repeats do not extend the
        // 3-second window.
        lastTag = cmd;
        lastTagTime = System.currentTimeMillis();

        if (enableSettings) {
            if (TimeRecAppPicker.instance==null) {
                TimeRecAppPicker.instance = new TimeRecAppPicker(this);
            }
            // The chooser is checked only when enableSettings is true. In that case the activity
            // is not finished, because the chooser takes over.
            if (((SharedPreferences)TimeRecAppPicker.instance.target).getBoolean("targetChooser", false)) {
                TimeRecAppPicker.showAppChooser(new TimeRecAppPicker((Object) this), cmd);
                return;
            }
        }

        CommandShortcutBuilder helper = new CommandShortcutBuilder(this);
        // On success the screen closes. Otherwise the helper's message is shown.
        if (helper.launchShortcut(cmd)) {
            finish();
        } else {
            statusText.setText((String)helper.message);
        }
    }

}
