package ndef;

/** a well-known text record */
public final class TextRecord extends ParsedRecord {
    /** the text, UTF-8 encoded */
    public byte[] data;
}
