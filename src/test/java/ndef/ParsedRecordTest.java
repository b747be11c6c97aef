/*
 * Checks that ParsedRecord.parse gives UTF-8 bytes for both UTF-8 and UTF-16 text records, and
 * that it throws for empty, truncated and non-text records.
 */
package ndef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsedRecordTest {

    /**
     * The result is cast, so a record that parses into another subtype fails here with
     * ClassCastException.
     */
    static byte[] text(NdefRecord record) throws FormatException {
        return ((TextRecord) ParsedRecord.parse(record)).data;
    }

    static NdefRecord wellKnownText(byte[] payload) {
        // Wraps a raw payload as a well-known text record, without the status byte that
        // createTextRecord would write.
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }

    @Test
    public void textRecordsGiveUtf8TextAndOthersThrow() throws Exception {
        String command = "{a:p}{t:Büro}";
        assertArrayEquals(command.getBytes(StandardCharsets.UTF_8),
                text(NdefRecord.createTextRecord("de", command)));

        // Java's UTF-16 encoder writes a big-endian byte order mark first, and the parser's
        // decoder reads it back.
        byte[] utf16 = command.getBytes(StandardCharsets.UTF_16);
        byte[] payload = new byte[3 + utf16.length];
        // 0x82 sets bit 7 for UTF-16, and its low bits give a two-byte language code, so the text
        // starts at index 3.
        payload[0] = (byte) 0x82;
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(utf16, 0, payload, 3, utf16.length);
        assertArrayEquals(command.getBytes(StandardCharsets.UTF_8), text(wellKnownText(payload)));

        // The empty payload and the status claiming 5 language bytes with only 2 present both run
        // past the payload. The URI record and the MIME text/plain record are not well-known text.
        assertThrows(FormatException.class, () -> ParsedRecord.parse(wellKnownText(new byte[0])));
        assertThrows(FormatException.class, () -> ParsedRecord.parse(wellKnownText(new byte[] {5, 'e', 'n'})));
        assertThrows(FormatException.class, () -> ParsedRecord.parse(NdefRecord.createUri("https://docs.example")));
        assertThrows(FormatException.class, () -> ParsedRecord.parse(
                NdefRecord.createMime("text/plain", command.getBytes(StandardCharsets.UTF_8))));
    }
}
