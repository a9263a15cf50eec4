package fentaRa.storage;

import protocol.HeaderBlock;

/**
 * Holds a reminder together with its day and slot.
 */
final class EntryRef {
    /**
     * Plain data holder whose fields are set and read directly, without checks.
     */
    public int day;
    public int slot;
    public HeaderBlock reminder;
}
