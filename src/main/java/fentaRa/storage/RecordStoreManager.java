package fentaRa.storage;

import java.util.Vector;

import core.Codec;
import protocol.DateKey;
import protocol.OffsetTable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreManager {

	public RecordStoreManager() {
	}

	/**
	 * Stores bytes offset through size inclusive: offset 2 and size 11 store 10 bytes. A new store
	 * gets one added record. An existing store only overwrites its first record passing
	 * RecordFilter, and the method returns false if none does.
	 */
	public static boolean saveRecord(final String recordStoreName,
			final byte[] data, final int offset, final int size) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, false);
		} catch (RecordStoreNotFoundException error) {
			try {
				recordStore = RecordStore.openRecordStore(recordStoreName, true);
				recordStore.addRecord(data, offset, size - offset + 1);
				recordStore.closeRecordStore();
				return true;
			} catch (Exception error1) {
				return false;
			}
		} catch (Exception error) {
			return false;
		}
		if (recordStore != null) {
			try {
				NullRecordComparator filter = new NullRecordComparator();
				RecordEnumeration enumeration = null;
				enumeration = recordStore.enumerateRecords(null, filter, false);
				if (enumeration.hasNextElement()) {
					recordStore.setRecord(enumeration.nextRecordId(), data,
							offset, size - offset + 1);
					recordStore.closeRecordStore();
					return true;
				}
			} catch (Exception error) {
			}
		}
		return false;
	}

	/**
	 * Any failure, including a missing store, leaves entries unchanged.
	 */
	public void loadAll() {
		try {
			Item[] entries = readEntries("Occasion_list");
			Item[] items1 = readEntries("Category_list");
			Item[] items2 = readEntries("Qualifier_list");
			// Created before linking because linkEntries appends to it. An earlier exception keeps
			// the previous vector.
			invalidEntries = new Vector();
			linkEntries(entries, items1, items2);
		} catch (Exception error) {
		}
	}

	/**
	 * Positioned entries whose day, month and year are all at least 1 go to the day index, and the
	 * others go to invalidEntries. Entries without a position go to neither.
	 */
	private void linkEntries(final Item[] entries, final Item[] items1,
			final Item[] items2) {
		for (int offset = 0; offset < entries.length; offset++) {
			if (entries[offset].position != null) {
				// all three position fields must be positive
				if (entries[offset].position.day >= 1
						&& entries[offset].position.month >= 1
						&& entries[offset].position.year >= 1) {
					DateKey entry = entries[offset].position;
					((DayIndex) Globals.dayIndex).addEntry(entry,
							entries[offset]);
				} else
					invalidEntries.addElement(entries[offset]);
			}
			// Children copy caption and value from the items1 entry whose id equals their state.
			// Grandchildren copy them from the items2 entry with the same id. Unmatched ones keep
			// their own values.
			for (int offset2 = 0; offset2 < entries[offset].children.length; offset2++) {
				Item entry = null;
				if ((entry = findById(entries[offset].children[offset2].state,
						items1)) != null) {
					entries[offset].children[offset2].caption = entry.caption;
					entries[offset].children[offset2].value = entry.value;
				}
				for (int offset3 = 0; offset3 < entries[offset].children[offset2].children.length; offset3++)
					if ((entry = findById(
							entries[offset].children[offset2].children[offset3].id,
							items2)) != null) {
						entries[offset].children[offset2].children[offset3].caption = entry.caption;
						entries[offset].children[offset2].children[offset3].value = entry.value;
					}
			}
		}
		this.entries = entries;
	}

	/**
	 * The first match wins; a null array yields null.
	 */
	private static Item findById(final int id, final Item[] items) {
		try {
			for (int offset = 0; offset < items.length; offset++)
				if (id == items[offset].id)
					return items[offset];
		} catch (Exception error) {
			return null;
		}
		return null;
	}

	/**
	 * Throws if the store does not exist. Only the first enumerated record is decoded, and an
	 * empty store yields null.
	 */
	private Item[] readEntries(final String name) throws RecordStoreException {
		// open the record store
		RecordStore recordStore = null;
		recordStore = RecordStore.openRecordStore(name, false);
		if (null != recordStore) {
			NullRecordComparator filter = new NullRecordComparator();
			RecordEnumeration enumeration = null;
			enumeration = recordStore.enumerateRecords(null, filter, false);
			if (enumeration.hasNextElement()) {
				// read the next record
				byte[] data = recordStore.getRecord(enumeration.nextRecordId());
				recordStore.closeRecordStore();
				// parse record fields
				Item[] entries = decodeEntries(data);
				return entries;
			}
		}
		return null;
	}

	/**
	 * The data is a 4-byte count followed by the items back to back, each readFrom returning its
	 * length. Malformed data yields null.
	 */
	private static Item[] decodeEntries(final byte[] data) {
		try {
			// parse item count
			Item[] entries = new Item[Codec.readInt(data, 0)];
			// parse entries
			int offset2 = 4;
			for (int offset = 0; offset < entries.length; offset++) {
				entries[offset] = new Item();
				offset2 += entries[offset].readFrom(data, offset2,
						new OffsetTable());
			}
			return entries;
		} catch (Exception error) {
			return null;
		}
	}

	public Item[] entries;
	public Vector invalidEntries;

}
