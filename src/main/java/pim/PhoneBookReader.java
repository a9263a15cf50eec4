package pim;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

import protocol.HeaderBlock;

/**
 * Reads the phone book through the PIM API (JSR-75). Each contact becomes a phone book entry:
 * first and last name, the first phone number, the e-mail addresses (one empty one when it has
 * none) and the phone's UID.
 */
public final class PhoneBookReader {

    /**
     * The HeaderBlocks of all contacts; empty when the phone book can't be read.
     */
    public final Vector readAll() {
        Vector contacts = new Vector();
        try {
            PIMList list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            Enumeration items = list.items();
            while (items.hasMoreElements()) {
                Contact contact = (Contact) items.nextElement();
                HeaderBlock entry = new HeaderBlock();
                String[] name = new String[2];
                if (contact.countValues(Contact.NAME) >= 1) {
                    name = contact.getStringArray(Contact.NAME, 0);
                }
                entry.title = name[Contact.NAME_GIVEN] == null ? "" : name[Contact.NAME_GIVEN];
                entry.subtitle = name[Contact.NAME_FAMILY] == null ? "" : name[Contact.NAME_FAMILY];
                entry.category = contact.countValues(Contact.TEL) >= 1 ? contact.getString(Contact.TEL, 0) : "";
                entry.keywords = new String[contact.countValues(Contact.EMAIL)];
                for (int i = 0; i < entry.keywords.length; i++) {
                    entry.keywords[i] = contact.getString(Contact.EMAIL, i);
                }
                if (entry.keywords.length == 0) {
                    entry.keywords = new String[] {""};
                }
                entry.license = contact.countValues(Contact.UID) >= 1 ? contact.getString(Contact.UID, 0) : "";
                entry.flags = 2;
                contacts.addElement(entry);
            }
            list.close();
        } catch (Exception e) {
        }
        return contacts;
    }
}
