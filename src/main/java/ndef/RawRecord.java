/*
 * Holds a record's four NDEF parts as public fields, unparsed.
 */
package ndef;

/** a record kept as it was read */
public final class RawRecord extends ParsedRecord {
    public short tnf;
    public byte[] type;
    public byte[] id;
    public byte[] payload;
}
