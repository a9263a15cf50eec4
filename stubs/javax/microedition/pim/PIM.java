/*
 * Stand-in for JSR-75 (PIM Optional Package) javax.microedition.pim.PIM, with only the members the
 * app calls. The phone's contact list is read from the text file that the system property
 * pim.contactsFile names (UTF-8), one contact a line:
 *     UID;first name;last name;phone[,phone...];e-mail[,e-mail...]
 * Empty lines and lines starting with # are skipped; an empty UID becomes the line number.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * openPIMList reads the whole file again at each call into FileContact objects. These answer the
 * UID, NAME, TEL and EMAIL fields from arrays filled once.
 */
public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final PIM instance = new PIM();

    private PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    /**
     * The mode argument is ignored here, and any list type but CONTACT_LIST throws, whereas JSR-75
     * also opens event and to-do lists.
     */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("only the contact list is here");
        }
        String file = System.getProperty("pim.contactsFile");
        if (file == null) {
            throw new PIMException("no contact list: system property pim.contactsFile is not set");
        }
        final Vector contacts = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            for (int n = 1; (line = in.readLine()) != null; n++) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = (line + ";;;;").split(";", -1);
                contacts.addElement(new FileContact(parts[0].trim().length() == 0 ? Integer.toString(n) : parts[0].trim(),
                        parts[1].trim(), parts[2].trim(), values(parts[3]), values(parts[4])));
            }
            in.close();
        } catch (IOException e) {
            throw new PIMException("cannot read " + file + ": " + e.getMessage());
        }
        return new PIMList() {
            public Enumeration items() {
                return contacts.elements();
            }

            public void close() {
            }
        };
    }

    private static String[] values(String list) {
        Vector v = new Vector();
        String[] parts = list.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                v.addElement(parts[i].trim());
            }
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    private static final class FileContact implements Contact {
        private final String uid;
        private final String[] name = new String[5];
        private final String[] tel;
        private final String[] email;

        FileContact(String uid, String given, String family, String[] tel, String[] email) {
            this.uid = uid;
            name[NAME_GIVEN] = given.length() == 0 ? null : given;
            name[NAME_FAMILY] = family.length() == 0 ? null : family;
            this.tel = tel;
            this.email = email;
        }

        public int countValues(int field) {
            switch (field) {
            case UID:
                return 1;
            case NAME:
                return name[NAME_GIVEN] == null && name[NAME_FAMILY] == null ? 0 : 1;
            case TEL:
                return tel.length;
            case EMAIL:
                return email.length;
            default:
                return 0;
            }
        }

        public String getString(int field, int index) {
            switch (field) {
            case UID:
                if (index != 0) {
                    throw new IndexOutOfBoundsException();
                }
                return uid;
            case TEL:
                return tel[index];
            case EMAIL:
                return email[index];
            default:
                throw new IllegalArgumentException("not a string field: " + field);
            }
        }

        /**
         * Any index is accepted here when a name is set, whereas JSR-75 throws
         * IndexOutOfBoundsException for an index past the field's last value.
         */
        public String[] getStringArray(int field, int index) {
            if (field != NAME || countValues(NAME) == 0) {
                throw new IndexOutOfBoundsException();
            }
            return (String[]) name.clone();
        }
    }
}
