package fentaRa.storage;

import core.Codec;
import protocol.HeaderBlock;
import protocol.OffsetTable;

public final class ItemList {
    public HeaderBlock[] items;

    public final int byteSize() {
	int size = 0;

	try {
		size += 4;

		if (this.items == null) {
			this.items = new HeaderBlock[0];
		}

		size += totalSize(this.items, Codec.ARRAY_TYPE);
	} catch (Exception e) {
	}

	return size;
    }

    public final int writeTo(byte[] buf, int start) {
	int size = 0;
	int h = 0;

	try {
		h = start;
		size += writeItems(this.items, buf, start, Codec.ARRAY_TYPE) - h;
	} catch (Exception e) {
	}

	return size;
    }

    public final int readFrom(byte[] buf, int start, OffsetTable track) {
	int size = 0;
	int count = 0;
	int index = 0;

	track.offsets = new int[2];

	try {
		this.items = new HeaderBlock[Codec.readInt(buf, start)];
		track.offsets[0] = start;

		int cursor = start;

		cursor += 4;
		size += 4;
		count = cursor;
		index = readItems(this.items, buf, cursor, Codec.ARRAY_TYPE);
		size = 4 + index - count;
		track.offsets[1] = index;
	} catch (Exception e) {
	}

	return size;
    }

    private static int totalSize(Object items, int type) {
	int size = 0;

	try {
		if (type != Codec.ARRAY_TYPE || !(items instanceof HeaderBlock[]))
			return size;

		HeaderBlock[] entry = (HeaderBlock[]) items;
		int i = 0;

		while (i < entry.length) {
			if (entry[i] == null) {
				entry[i] = new HeaderBlock();
			}

			size += entry[i].byteSize();
			++i;
		}

		return size;
	} catch (Exception o) {
		return size;
	}
    }

    private static int readItems(Object items, byte[] buf, int pos, int type) {
	try {
		if (type != Codec.ARRAY_TYPE || !(items instanceof HeaderBlock[]))
			return pos;

		HeaderBlock[] entry = (HeaderBlock[]) items;
		int i = 0;

		while (i < entry.length) {
			entry[i] = new HeaderBlock();
			pos += entry[i].parse(buf, pos, new OffsetTable());
			++i;
		}

		return pos;
	} catch (Exception o) {
		return pos;
	}
    }

    private static int writeItems(Object items, byte[] buf, int pos, int type) {
	try {
		if (type != Codec.ARRAY_TYPE || !(items instanceof HeaderBlock[]))
			return pos;

		HeaderBlock[] entry = (HeaderBlock[]) items;

		pos = Codec.writeInt(entry.length, buf, pos);

		int i = 0;

		while (i < entry.length) {
			pos += entry[i].write(buf, pos);
			++i;
		}

		return pos;
	} catch (Exception o) {
		return pos;
	}
    }
}
