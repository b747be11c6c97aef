/*
 * Stand-in for the tag writer activity of the ndef-tools-for-android library's boilerplate module,
 * which no registry serves. Written from its one caller, CommandDefinitionActivity.writeTag: it
 * shows the text that it was given and writes it, as one NDEF well-known text record, to the next
 * tag held to the device.
 */
package org.ndeftools.boilerplate;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.insets.EdgeToEdgeHelper;

import java.io.IOException;

import nfc.NfcBaseActivity;

public class DefaultNfcTagWriterActivity extends NfcBaseActivity {

    public static final String EXTRA_TEXT = "org.ndeftools.boilerplate.DefaultNfcTagWriterActivity.TEXT";

    public String text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = getIntent().getStringExtra(EXTRA_TEXT);
        TextView view = new TextView(this);
        view.setPadding(48, 48, 48, 48);
        view.setText(text + "\n\nHold a tag to the device to write it.");
        setContentView(view);
        new EdgeToEdgeHelper(getWindow()).apply();
    }

    @Override
    public void onNfcStateChanged(boolean enabled) {
    }

    @Override
    public void onNfcStart() {
    }

    @Override
    public void onNfcStop() {
    }

    @Override
    public void nfcIntentDetected(Intent intent, String action) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        boolean written = tag != null && write(tag, new NdefMessage(NdefRecord.createTextRecord(null, text)));
        Toast.makeText(this, written ? "Tag written" : "Tag not written", Toast.LENGTH_SHORT).show();
        if (written) {
            finish();
        }
    }

    /** writes to an NDEF tag, or formats a blank one with the message */
    public static boolean write(Tag tag, NdefMessage message) {
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                try {
                    ndef.writeNdefMessage(message);
                } finally {
                    ndef.close();
                }
                return true;
            }
            NdefFormatable formatable = NdefFormatable.get(tag);
            if (formatable != null) {
                formatable.connect();
                try {
                    formatable.format(message);
                } finally {
                    formatable.close();
                }
                return true;
            }
        } catch (IOException | FormatException e) {
            // not written
        }
        return false;
    }
}
