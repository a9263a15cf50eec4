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
	} catch (Exception remoteException) {
	}

	return size;
    }

    public final int writeTo(byte[] arg, int start) {
	int size = 0;
	int h = 0;

	try {
		h = start;
		size += writeItems(this.items, arg, start, Codec.ARRAY_TYPE) - h;
	} catch (Exception remoteException) {
	}

	return size;
    }

    public final int readFrom(byte[] arg, int start, OffsetTable track) {
	int size = 0;
	int count = 0;
	int index = 0;

	track.offsets = new int[2];

	try {
		this.items = new HeaderBlock[Codec.readInt(arg, start)];
		track.offsets[0] = start;

		int cursor = start;

		cursor += 4;
		size += 4;
		count = cursor;
		index = readItems(this.items, arg, cursor, Codec.ARRAY_TYPE);
		size = 4 + index - count;
		track.offsets[1] = index;
	} catch (Exception remoteException) {
	}

	return size;
    }

    private static int totalSize(Object arg, int arg2) {
	int size = 0;

	try {
		if (arg2 != Codec.ARRAY_TYPE || !(arg instanceof HeaderBlock[]))
			return size;

		HeaderBlock[] entry = (HeaderBlock[]) arg;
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

    private static int readItems(Object arg, byte[] argument, int argindex, int arg2) {
	try {
		if (arg2 != Codec.ARRAY_TYPE || !(arg instanceof HeaderBlock[]))
			return argindex;

		HeaderBlock[] entry = (HeaderBlock[]) arg;
		int i = 0;

		while (i < entry.length) {
			entry[i] = new HeaderBlock();
			argindex += entry[i].parse(argument, argindex, new OffsetTable());
			++i;
		}

		return argindex;
	} catch (Exception o) {
		return argindex;
	}
    }

    private static int writeItems(Object arg, byte[] argument, int argindex, int arg2) {
	try {
		if (arg2 != Codec.ARRAY_TYPE || !(arg instanceof HeaderBlock[]))
			return argindex;

		HeaderBlock[] entry = (HeaderBlock[]) arg;

		argindex = Codec.writeInt(entry.length, argument, argindex);

		int i = 0;

		while (i < entry.length) {
			argindex += entry[i].write(argument, argindex);
			++i;
		}

		return argindex;
	} catch (Exception o) {
		return argindex;
	}
    }
}
