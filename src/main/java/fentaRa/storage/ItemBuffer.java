package fentaRa.storage;

import java.util.Vector;

/**
 * Starts empty with size and index at zero; every field is public.
 */
final class ItemBuffer {

	public ItemBuffer() {
		items = new Vector();
		size = 0;
		index = 0;
	}

	public Vector items;
	public int size;
	public int index;

}
