package fentaRa.storage;

final class PendingEntry {
    public Request item;
    byte[] data;
    public String key;
    public int start;
    public int end;

    PendingEntry(RequestQueue queue) {
    }
}
