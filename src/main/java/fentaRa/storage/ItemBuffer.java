package fentaRa.storage;

import java.util.Vector;

/**
 * Starts empty with recordId and dirty at zero; every field is public. recordId is the letter
 * section's RMS record and dirty marks a section that needs writing.
 */
final class ItemBuffer {

	public ItemBuffer() {
		items = new Vector();
		recordId = 0;
		dirty = 0;
	}

	public Vector items;
	public int recordId;
	public int dirty;

}
