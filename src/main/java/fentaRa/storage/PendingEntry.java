/*
 * Holds one queued record with its raw bytes, key and two record ids.
 */
package fentaRa.storage;

final class PendingEntry {
    public RecordBlock item;
    byte[] data;
    public String key;
    public int reportRecordId;
    public int statusRecordId;

    PendingEntry(RequestHandler queue) {
    }
}
