/*
 * Stand-in for JSR-75 (PIM Optional Package) javax.microedition.pim.PIMItem, with only the members
 * the app calls.
 */
package javax.microedition.pim;

public interface PIMItem {
    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
