/*
 * Stand-in for JSR-75 (PIM Optional Package) javax.microedition.pim.Contact: the fields the app
 * reads from a phone book entry.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int EMAIL = 103;
    int NAME = 106;
    int TEL = 115;
    int UID = 117;

    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
}
