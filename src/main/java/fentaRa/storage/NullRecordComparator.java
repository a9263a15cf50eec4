package fentaRa.storage;

import javax.microedition.rms.RecordComparator;

/**
 * A record comparator that always reports records as equivalent.
 */
final class NullRecordComparator implements RecordComparator {
    /**
     * 0 means equivalent, so this comparator never orders one record before another.
     */
    public final int compare(byte[] a, byte[] b) {
        return 0;
    }
}
