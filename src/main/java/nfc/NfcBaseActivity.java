/*
 * Base activity that turns NFC events into subclass hooks and, only while resumed, takes over tag
 * dispatch and watches the adapter's on and off state. onPostCreate looks up the adapter and
 * passes on the launching intent. onNewIntent passes on later intents, which reach the same
 * instance because of the single-top flag. onResume and onPause are a pair: one enables dispatch,
 * registers the state receiver and calls onNfcStart, and the other undoes all three and calls
 * onNfcStop. All of this is skipped when there is no adapter.
 */
package nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import app.util.BuildVersion;

/**
 * Hands each NFC intent to nfcIntentDetected: the one that started the activity and those that
 * arrive while it is in front, where foreground dispatch sends every tag to it.
 */
public abstract class NfcBaseActivity extends Activity {

    /** null on a device without NFC */
    public NfcAdapter nfcAdapter;

    public final BroadcastReceiver nfcStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as STATE_OFF. The turning-on and turning-off states are
            // dropped, so subclasses see only settled states.
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            if (state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_OFF) {
                onNfcStateChanged(state == NfcAdapter.STATE_ON);
            }
        }
    };

    public abstract void onNfcStateChanged(boolean enabled);

    public abstract void onNfcStart();

    public abstract void onNfcStop();

    public abstract void nfcIntentDetected(Intent intent, String action);

    /**
     * The starting intent is handled once the subclass's onCreate has set up its views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter is looked up here rather than in onCreate, so nfcAdapter is still null
        // during a subclass's onCreate.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        detectNfcIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        detectNfcIntent(intent);
    }

    public final void detectNfcIntent(Intent intent) {
        String action = intent.getAction();
        // Any other action, such as the launcher's MAIN, is ignored.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            nfcIntentDetected(intent, action);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // The tag comes back to this activity through onNewIntent; the NFC service fills in
            // the intent's extras, so from Android 12 on the PendingIntent must be mutable.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    BuildVersion.isAndroid12Plus ? PendingIntent.FLAG_MUTABLE : 0);
            // With both the filter list and the tech list null, every tag arrives as
            // ACTION_TAG_DISCOVERED, which detectNfcIntent accepts.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            // Registering here and unregistering in onPause must stay paired under the same null
            // check, because unregistering a receiver that was never registered throws
            // IllegalArgumentException.
            registerReceiver(nfcStateReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
            onNfcStart();
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Dispatch has to be turned off before super.onPause returns, while the activity still
            // counts as in front.
            nfcAdapter.disableForegroundDispatch(this);
            unregisterReceiver(nfcStateReceiver);
            onNfcStop();
        }
        super.onPause();
    }
}
