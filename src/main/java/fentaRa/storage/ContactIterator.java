/*
 * Copies the occasion store's invalidEntries vector into an array when constructed, then hands out
 * one item per call to next. The returned items reflect the vector at construction time, and next
 * returns null when the copied array is empty.
 */
package fentaRa.storage;

/**
 * Contact Iterator.
 */
public final class ContactIterator {

    private Item[] contacts;

    private int contactPTR = 0;

    private int position = 0;

    private int lastIdx = 0;

    public ContactIterator() {
        contacts = new Item[((RecordStoreManager) Globals.occasionStore).invalidEntries.size()];
        ((RecordStoreManager) Globals.occasionStore).invalidEntries.copyInto(contacts);
        lastIdx = 0;
        contactPTR = 0;
        position = 0;
    }

    public final Item next(int option, int condition) {
        Item result = null;
        try {
            if (contacts.length <= 0) {
                return null;
            }
            // contactPTR counts the items already handed out. While it is below the length, the
            // next item is returned. At exactly the length one null is returned and the count
            // resets to 0, so the following call starts again from the first item.
            if (contacts.length > contactPTR) {
                contactPTR++;
                result = contacts[contactPTR - 1];
            } else if (contacts.length < contactPTR) {
                result = null;
            } else {
                contactPTR = 0;
                result = null;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
