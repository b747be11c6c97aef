/*
 * Robolectric tests of the launcher screen: the link rows and hint text it shows, what tapping
 * them starts, and each options-menu item. Every test gets a newly built activity after the picker
 * singleton is cleared. Started activities are read from the shadow's queue of started intents.
 * checkActivities(true) makes startActivity throw when nothing resolves the intent, and that is
 * how the toast fallbacks are reached.
 */
package com.fendatix.timerec.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toolbar;

import app.command.TimeRecAppPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set anew before every test by start.
     */
    MainActivity activity;

    @Before
    public void start() {
        // the picker singleton would keep the preferences of an earlier test's application
        TimeRecAppPicker.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsLinkRowsAndBoldMenuLabelInHint() {
        TextView free = activity.findViewById(R.id.splashPkgFree);
        // The row text is a bullet (U+2022) and a space before the app label.
        assertEquals("\u2022 Time Recording", free.getText().toString());
        assertEquals(activity.getColorStateList(R.color.splash_linked_text), free.getTextColors());
        Spanned hint = (Spanned) ((TextView) activity.findViewById(R.id.splashWriteHint)).getText();
        // The bold span is located from where the menu label lands in the formatted hint, and the
        // absence of {1} shows the placeholder was filled in.
        int start = hint.toString().indexOf("Write NFC tag");
        assertFalse(hint.toString().contains("{1}"));
        // Only the first StyleSpan is taken, and it must be the one over the label.
        StyleSpan bold = hint.getSpans(0, hint.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(start, hint.getSpanStart(bold));
        assertEquals(start + "Write NFC tag".length(), hint.getSpanEnd(bold));
    }

    @Test
    public void linkRowOpensStoreOrToasts() {
        // With no resolver check, the row's tap starts a market details URI for that row's
        // package.
        activity.findViewById(R.id.splashPkgPro).performClick();
        assertEquals("market://details?id=com.fendatix.timerecording.pro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on, an intent that no installed activity handles makes startActivity throw,
        // and the row shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.splashPkgFree).performClick();
        assertEquals("Cannot open Google Play", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintOpensOptionsMenu() {
        // without a menu key the options menu opens as the action bar's overflow
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // Idling the main looper lets any work the click posted run before the overflow state is
        // read.
        activity.findViewById(R.id.splashWriteHint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bar lives in the window decor, not the app layout, so the framework's own action_bar
        // id is looked up through Resources.getSystem. getIdentifier gives 0 if that id is absent,
        // and findViewById then gives null.
        Toolbar bar = activity.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar", "id", "android"));
        assertTrue(bar.isOverflowMenuShowing());
    }

    @Test
    public void writeItemOpensEditorAndCloses() {
        shadowOf(activity).clickMenuItem(MainActivity.OPTION_WRITE_NFC_TAG);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommandDefinitionActivity.class.getName(), next.getComponent().getClassName());
        // Opening the editor also finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpItemOpensHelpPageOrToasts() {
        shadowOf(activity).clickMenuItem(MainActivity.OPTION_ONLINE_HELP);
        assertEquals("https://docs.example/timerecording/kb027_automation_app/en.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(MainActivity.OPTION_ONLINE_HELP);
        // With resolution checked, the browser intent fails and the help item falls back to a
        // toast.
        assertEquals("Cannot open browser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditsItemShowsDialog() {
        shadowOf(activity).clickMenuItem(MainActivity.OPTION_CREDITS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Credits", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void toggleItemFlipsStoredTargetChooserFlag() {
        shadowOf(activity).clickMenuItem(MainActivity.OPTION_TOGGLE);
        // This reads the same preferences file and key the app writes. With false as the default
        // an absent key counts as off, so the second click must bring it back to off.
        assertTrue(activity.getSharedPreferences("prefs", 0).getBoolean("targetChooser", false));
        shadowOf(activity).clickMenuItem(MainActivity.OPTION_TOGGLE);
        assertFalse(activity.getSharedPreferences("prefs", 0).getBoolean("targetChooser", false));
    }
}
