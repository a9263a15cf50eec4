/*
 * Holds a sequence number, a header and footer item list, and a title and note string, laid out in
 * that order as a 4-byte int, the header list, a length-prefixed title, the footer list and a
 * length-prefixed note. serializedSize also replaces null fields with an empty list or string.
 * readFrom records field offsets in the caller's OffsetTable. Each method swallows exceptions and
 * returns the byte count reached before the failure.
 */
package fentaRa.storage;

import core.Codec;
import protocol.OffsetTable;

public final class RecordBlock {

	public int sequence;
	public ItemList header;
	public String title;
	public ItemList footer;
	public String note;

	public final int serializedSize() {
		int size = 0;
		try {
			size += 4;
			if (header == null)
				header = new ItemList();
			size += header.byteSize();
			if (title == null)
				title = "";
			// Strings count as a 4-byte length plus one byte per char, so "abc" adds 7.
			size += 4 + title.length();
			if (footer == null)
				footer = new ItemList();
			size += footer.byteSize();
			if (note == null)
				note = "";
			size += 4 + note.length();
		} catch (Exception e) {
		}
		return size;
	}

	public final int writeTo(final byte[] data, final int from) {
		int offset = 0;
		int pos = 0;
		try {
			// serialize sequence number
			offset = Codec.writeInt(sequence, data, from);
			pos += 4;
			// serialize header
			int written = header.writeTo(data, offset);
			offset += written;
			pos = written + 4;
			// serialize title
			offset = Codec.writeString(title, data, offset);
			pos += 4 + title.length();
			// serialize footer
			written = footer.writeTo(data, offset);
			offset += written;
			pos += written;
			// serialize note
			Codec.writeString(note, data, offset);
			pos += 4 + note.length();
		} catch (Exception e) {
		}
		return pos;
	}

	public final int readFrom(final byte[] data, final int from,
			final OffsetTable offsetTable) {
		int offset = 0;
		int pos = 0;
		// A fresh ten-slot array is made on each call, so slots past a failure stay zero.
		offsetTable.offsets = new int[10];
		try {
			// deserialize sequence number
			offset = from + pos;
			sequence = Codec.readInt(data, offset);
			offsetTable.offsets[0] = offset;
			pos = 4;
			// deserialize header
			offset = from + pos;
			offsetTable.offsets[1] = offset;
			if (header == null)
				header = new ItemList();
			// This is the header's byte count, and adding the 4 sequence bytes below makes a
			// 12-byte header give pos 16.
			pos = header.readFrom(data, offset, new OffsetTable());
			offsetTable.offsets[2] = offset;
			pos += 4;
			// deserialize title
			offset = from + pos;
			offsetTable.offsets[3] = offset;
			title = Codec.readString(data, offset);
			offsetTable.offsets[4] = offset;
			pos += 4 + title.length();
			// deserialize footer
			offset = from + pos;
			offsetTable.offsets[5] = offset;
			if (footer == null)
				footer = new ItemList();
			pos += footer.readFrom(data, offset, new OffsetTable());
			offsetTable.offsets[6] = offset;
			// deserialize note
			offset = from + pos;
			offsetTable.offsets[7] = offset;
			note = Codec.readString(data, offset);
			offsetTable.offsets[8] = offset;
			pos += 4 + note.length();
			// Slot 9 marks the first byte after the note.
			offsetTable.offsets[9] = from + pos;
		} catch (Exception e) {
		}
		return pos;
	}

}
