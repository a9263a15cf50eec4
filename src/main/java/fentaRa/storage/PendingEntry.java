package fentaRa.storage;

final class PendingEntry {
    public RecordBlock item;
    byte[] data;
    public String key;
    public int start;
    public int end;

    PendingEntry(RequestHandler queue) {
    }
}
