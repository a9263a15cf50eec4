package fentaRa.storage;

import protocol.HeaderBlock;

/**
 * Holds a contact together with its hash bucket and its index in that bucket.
 */
final class EntryRef {
    /**
     * Plain data holder whose fields are set and read directly, without checks.
     */
    public int bucket;
    public int index;
    public HeaderBlock contact;
}
