package fentaRa.storage;

/**
 * A single slot in the in-memory inbox table, holding a parsed note
 * and its corresponding record ID in the persistent store.
 */
final class Slot {
    public Note note;
    public int recordId;

    public Slot() {
        this.note = new Note();
        // RMS record IDs start at 1, so 0 means no record yet.
        this.recordId = 0;
    }
}
