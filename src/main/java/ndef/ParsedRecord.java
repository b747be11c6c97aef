/*
 * Turns one NDEF record into a TextRecord whose text is UTF-8 bytes, whatever encoding the tag
 * used. Only well-known text records pass; the status byte picks the charset and says how many
 * language-code bytes to skip.
 */
package ndef;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** base of the records read from a tag */
public abstract class ParsedRecord {

    /**
     * A well-known text record gives a TextRecord; a malformed text record and any other record
     * throw.
     */
    public static ParsedRecord parse(NdefRecord record) throws FormatException {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
                || !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            throw new FormatException("not a text record");
        }
        // status byte: bit 7 set for UTF-16, bits 5 to 0 the length of the language code
        byte[] payload = record.getPayload();
        // An empty payload gives start 1, which is past its length, so it throws below before
        // payload[0] is read. Example: status 0x02 gives start 3, skipping the status byte and a
        // two-byte code.
        int start = payload.length == 0 ? 1 : 1 + (payload[0] & 0x3F);
        if (start > payload.length) {
            throw new FormatException("malformed text record");
        }
        // Java's UTF_16 decoder uses a leading byte order mark when there is one and reads
        // big-endian otherwise.
        Charset charset = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
        TextRecord text = new TextRecord();
        // Re-encoding gives callers one encoding no matter which one the tag used.
        text.data = new String(payload, start, payload.length - start, charset)
                .getBytes(StandardCharsets.UTF_8);
        return text;
    }
}
