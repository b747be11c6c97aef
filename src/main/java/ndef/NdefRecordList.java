package ndef;

import java.util.ArrayList;

/** the records of all messages on a tag, in order */
public final class NdefRecordList extends ArrayList<ParsedRecord> {
}
