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
	 * Stores bytes offset through end inclusive: offset 2 and end 11 store 10 bytes. A new store
	 * gets one added record. An existing store only overwrites its first record passing
	 * RecordFilter, and the method returns false if none does.
	 */
	public static boolean saveRecord(final String recordStoreName,
			final byte[] data, final int offset, final int end) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, false);
		} catch (RecordStoreNotFoundException error) {
			try {
				recordStore = RecordStore.openRecordStore(recordStoreName, true);
				recordStore.addRecord(data, offset, end - offset + 1);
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
				NullRecordComparator comparator = new NullRecordComparator();
				RecordEnumeration enumeration = null;
				enumeration = recordStore.enumerateRecords(null, comparator, false);
				if (enumeration.hasNextElement()) {
					recordStore.setRecord(enumeration.nextRecordId(), data,
							offset, end - offset + 1);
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
			Item[] categories = readEntries("Category_list");
			Item[] qualifiers = readEntries("Qualifier_list");
			// Created before linking because linkEntries appends to it. An earlier exception keeps
			// the previous vector.
			invalidEntries = new Vector();
			linkEntries(entries, categories, qualifiers);
		} catch (Exception error) {
		}
	}

	/**
	 * Positioned entries whose day, month and year are all at least 1 go to the day index, and the
	 * others go to invalidEntries. Entries without a position go to neither.
	 */
	private void linkEntries(final Item[] entries, final Item[] categories,
			final Item[] qualifiers) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].position != null) {
				// all three position fields must be positive
				if (entries[i].position.day >= 1
						&& entries[i].position.month >= 1
						&& entries[i].position.year >= 1) {
					DateKey date = entries[i].position;
					((DayIndex) Globals.dayIndex).addEntry(date,
							entries[i]);
				} else
					invalidEntries.addElement(entries[i]);
			}
			// Children copy caption and value from the categories entry whose id equals their
			// state. Grandchildren copy them from the qualifiers entry with the same id. Unmatched
			// ones keep their own values.
			for (int j = 0; j < entries[i].children.length; j++) {
				Item entry = null;
				if ((entry = findById(entries[i].children[j].state,
						categories)) != null) {
					entries[i].children[j].caption = entry.caption;
					entries[i].children[j].value = entry.value;
				}
				for (int k = 0; k < entries[i].children[j].children.length; k++)
					if ((entry = findById(
							entries[i].children[j].children[k].id,
							qualifiers)) != null) {
						entries[i].children[j].children[k].caption = entry.caption;
						entries[i].children[j].children[k].value = entry.value;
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
			for (int i = 0; i < items.length; i++)
				if (id == items[i].id)
					return items[i];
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
			NullRecordComparator comparator = new NullRecordComparator();
			RecordEnumeration enumeration = null;
			enumeration = recordStore.enumerateRecords(null, comparator, false);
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
			int pos = 4;
			for (int i = 0; i < entries.length; i++) {
				entries[i] = new Item();
				pos += entries[i].readFrom(data, pos,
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
