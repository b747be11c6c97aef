/*
 * Robolectric tests of the activity that a scanned tag starts. It reads a command from the tag's
 * text records and picks the target app. Then it either starts that app and finishes, or stays
 * open with a status line, a dialog or a toast. Installed apps are faked through the shadow
 * package manager. Each scan builds a new activity from an NDEF-discovered intent carrying one
 * message, and the time-window test winds the stored scan time back between scans.
 */
package com.fendatix.timerec.automation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Insets;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import app.command.TimeRecAppPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcDispatcherActivityTest {

    @Before
    public void reset() {
        // statics that outlive an application: the picker's preferences and the last tag
        TimeRecAppPicker.instance = null;
        NfcDispatcherActivity.lastTag = null;
    }

    /**
     * The label is what the chooser shows. The version code decides between launching and the
     * old-version dialog: 76700 launches here and 76699 gets the dialog.
     */
    static void install(String packageName, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** the dispatcher as Android starts it for a tag holding these text records */
    static NfcDispatcherActivity scan(String... texts) {
        NdefRecord[] records = new NdefRecord[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Each text becomes a UTF-8 text record with language "en", the kind ParsedRecord
            // accepts.
            records[i] = NdefRecord.createTextRecord("en", texts[i]);
        }
        // All records go into a single message in the EXTRA_NDEF_MESSAGES array.
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(records)});
        // setup runs through onPostCreate and onResume, so whatever the activity does with its
        // starting intent has already happened when it is returned.
        return Robolectric.buildActivity(NfcDispatcherActivity.class, intent).setup().get();
    }

    static Intent launched(NfcDispatcherActivity activity) {
        // This pops the next started intent, or gives null when nothing was started, so each call
        // uses up one launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String status(NfcDispatcherActivity activity) {
        return activity.statusText.getText().toString();
    }

    @Test
    public void tagCommandStartsTimeRecordingAndCloses() {
        install("com.fendatix.timerecording.pro", "TR Pro", 76700);
        // Only the second record holds a command, so a first record without one is passed over
        // rather than ending the scan.
        NfcDispatcherActivity activity = scan("no command here", "{a:p}{t:Work}{pkg:pro}");
        Intent started = launched(activity);
        assertEquals("com.fendatix.timerecording.pro", started.getComponent().getPackageName());
        assertEquals("com.fendatix.timerecording.ShortcutDispatcherActivity", started.getComponent().getClassName());
        assertEquals("com.fendatix.timerecording.ACTIVITY_SMART_PUNCH", started.getAction());
        assertEquals("{a:p}{t:Work}{pkg:pro}", started.getStringExtra("com.fendatix.timerecording.COMMAND"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void targetPackageResolution() {
        install("com.fendatix.timerecording", "TR", 76700);
        install("com.fendatix.timerecording.pro", "TR Pro", 76700);
        install("com.fendatix.timerecording.pkg12", "TR 12", 76700);
        // {pkg:free} maps to the base package and {pkg:12} to the pkg12 instance. No pkg token
        // picks .pro, and an instance that is not installed ({pkg:13}) also falls back to .pro.
        assertEquals("com.fendatix.timerecording", launched(scan("{a:i}{pkg:free}")).getPackage());
        assertEquals("com.fendatix.timerecording.pkg12", launched(scan("{a:o}{pkg:12}")).getPackage());
        assertEquals("com.fendatix.timerecording.pro", launched(scan("{a:s}")).getPackage());
        assertEquals("com.fendatix.timerecording.pro", launched(scan("{a:sp}{pkg:13}")).getPackage());
    }

    @Test
    public void notInstalledOutdatedAndCommandlessTagsStay() {
        // Nothing is installed yet, so the status names the missing package and the activity stays
        // open.
        NfcDispatcherActivity missing = scan("{a:p}{pkg:pro}");
        assertEquals("Error: Time Recording is not installed\nPkg: com.fendatix.timerecording.pro", status(missing));
        assertFalse(missing.isFinishing());

        // The only app installed is the base package at 76699, so nothing starts and the
        // old-version dialog shows instead.
        install("com.fendatix.timerecording", "TR", 76699);
        NfcDispatcherActivity outdated = scan("{a:p}");
        assertNull(launched(outdated));
        assertEquals("Old «Time Recording» version",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Text with no command braces is echoed in the status between angle brackets.
        assertEquals("Cannot handle tag: <hello>", status(scan("hello")));
    }

    @Test
    public void sameCommandWithinThreeSecondsIsIgnored() {
        install("com.fendatix.timerecording.pro", "TR Pro", 76700);
        assertEquals("{a:p}", launched(scan("{a:p}")).getStringExtra("com.fendatix.timerecording.COMMAND"));
        // the first scan was a second ago: the check reads the wall clock
        NfcDispatcherActivity.lastTagTime -= 1000;
        NfcDispatcherActivity repeat = scan("{a:p}");
        // One second after the first scan, the same command is dropped with a toast, and the
        // activity still finishes.
        assertNull(launched(repeat));
        assertEquals("Tag was just handled: ignored", ShadowToast.getTextOfLatestToast());
        assertTrue(repeat.isFinishing());

        // Winding back another 2001 ms makes the gap 3001 ms, past the three-second window, so the
        // command launches again.
        NfcDispatcherActivity.lastTagTime -= 2001;
        assertEquals("{a:p}", launched(scan("{a:p}")).getStringExtra("com.fendatix.timerecording.COMMAND"));
    }

    @Test
    public void chooserListsInstalledAppsAndLaunchesChoiceOrCloses() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0)
                .edit().putBoolean("targetChooser", true).commit();
        // With the chooser flag on and no app installed, the status reports that none was found.
        assertEquals("No TimeRec app found", status(scan("{a:p}")));

        install("com.fendatix.timerecording.pro", "TR Pro", 76700);
        install("com.fendatix.timerecording.pkg7", "TR 7", 76700);
        NfcDispatcherActivity activity = scan("{a:p}{pkg:free}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists the installed apps by label, .pro before pkg7. The base package the
        // tag names is not installed, so it is not listed.
        assertArrayEquals(new CharSequence[] {"TR Pro", "TR 7"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        Intent started = launched(activity);
        assertEquals("com.fendatix.timerecording.pkg7", started.getPackage());
        // The choice replaces the tag's pkg token with the chosen instance's short name, so free
        // becomes 7.
        assertEquals("{a:p}{pkg:7}", started.getStringExtra("com.fendatix.timerecording.COMMAND"));

        // an unclosed token stays, and the chosen one is appended
        NfcDispatcherActivity unclosed = scan("{a:p}{pkg:7");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 is the .pro app, so {pkg:pro} follows the unclosed text.
        assertEquals("{a:p}{pkg:7{pkg:pro}", launched(unclosed).getStringExtra("com.fendatix.timerecording.COMMAND"));

        NfcDispatcherActivity cancelled = scan("{a:o}");
        // cancel sends its callback through a handler, so the looper must idle before finishing is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertNull(launched(cancelled));
    }

    @Test
    public void systemBarsPadTheDecorView() {
        View decor = scan("hello").getWindow().getDecorView();
        // The status bar is 63 px at the top and the navigation bar 48 px at the bottom.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 63, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .build();
        decor.dispatchApplyWindowInsets(insets);
        // Dispatching twice shows the padding is set from the insets, not added to them; adding
        // would give 126 and 96.
        decor.dispatchApplyWindowInsets(insets);
        assertEquals(63, decor.getPaddingTop());
        assertEquals(48, decor.getPaddingBottom());
    }
}
