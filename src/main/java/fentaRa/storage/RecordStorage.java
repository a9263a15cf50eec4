/*
 * Wraps the device record store: saveRecord writes a blob once, loadProfile parses the first
 * stored record into the shared section table, and findFileBytes looks up entries of that table by
 * tag, so it finds nothing until loadProfile has succeeded.
 */
package fentaRa.storage;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {
    private boolean initialized = false;

    // The record is only added when the store does not exist yet.
    public final boolean saveRecord(String storeName, byte[] data) {
        try {
            try {
                // Opening without create succeeds only when the store exists; in that case data is
                // not written and true is still returned.
                RecordStore.openRecordStore(storeName, false).closeRecordStore();
                return true;
            } catch (Exception e) {
                RecordStore store;
                (store = RecordStore.openRecordStore(storeName, true))
                        .addRecord(data, 0, data.length);
                store.closeRecordStore();
                return true;
            }
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean loadProfile(String storeName) {
        byte[] bytes = null;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            if (null != store) {
                NullRecordComparator sorter = new NullRecordComparator();
                RecordEnumeration enumeration;
                // Only the first record in enumeration order is read; any others are ignored.
                if ((enumeration = store.enumerateRecords(null, sorter, false)).hasNextElement()) {
                    bytes = store.getRecord(enumeration.nextRecordId());
                }
                store.closeRecordStore();
            }
            // A missing store throws and an empty store leaves bytes null; both return false
            // without touching Globals.sections.
            if (bytes == null) {
                return false;
            }
            protocol.SectionTable table;
            (table = new protocol.SectionTable()).parse(bytes, 0, new protocol.OffsetTable());
            Globals.sections = table;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the data of the first record whose tag equals name, or null when no table is loaded,
     * nothing matches, or an element or name is null.
     */
    public final byte[] findFileBytes(String name) {
        protocol.DataItem[] items;
        int length;
        int index;
        try {
            length = (items = Globals.sections.records).length;
            index = 0;
        } catch (Exception ex) {
            return null;
        }
        while (true) {
            try {
                if (index >= length) {
                    return null;
                }
                protocol.DataItem item = items[index];
                if (name.equals(item.tag)) {
                    return item.data;
                }
            } catch (Exception ex) {
                break;
            }
            index++;
        }
        return null;
    }
}
