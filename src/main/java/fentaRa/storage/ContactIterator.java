package fentaRa.storage;

import protocol.HeaderBlock;

/**
 * Contact Iterator.
 */
public final class ContactIterator {

    private HeaderBlock[] contacts;

    private int contactPTR = 0;

    private int position = 0;

    private int lastIdx = 0;

    public ContactIterator() {
        contacts = new HeaderBlock[((ContactList) Globals.contactList).items.size()];
        ((ContactList) Globals.contactList).items.copyInto(contacts);
        lastIdx = 0;
        contactPTR = 0;
        position = 0;
    }

    public final HeaderBlock next(int option, int condition) {
        HeaderBlock result = null;
        try {
            if (contacts.length <= 0) {
                return null;
            }
            if (contacts.length > contactPTR) {
                contactPTR++;
                result = contacts[contactPTR - 1];
            } else if (contacts.length < contactPTR) {
                result = null;
            } else {
                contactPTR = 1;
                result = null;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
