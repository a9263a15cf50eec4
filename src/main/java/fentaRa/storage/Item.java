package fentaRa.storage;

import core.Codec;
import protocol.OffsetTable;
import protocol.DateKey;

public final class Item {
    public int id;
    public String caption;
    public String value;
    public DateKey position;
    public int state;
    public Item[] children;

    public Item() {
	
    }

    public final int readFrom(byte[] arg, int start, OffsetTable offsetTable) {
	int size = 0;
	int count = 0;
	int index = 0;

	offsetTable.offsets = new int[12];

	try {
		this.id = Codec.readInt(arg, start);
		offsetTable.offsets[0] = start;

		int cursor = start;

		cursor += 4;
		size += 4;
		offsetTable.offsets[1] = cursor;

		this.caption = Codec.readString(arg, cursor);

		offsetTable.offsets[2] = cursor;
		cursor += 4 + this.caption.length();
		size += 4 + this.caption.length();
		offsetTable.offsets[3] = cursor;

		this.value = Codec.readString(arg, cursor);

		offsetTable.offsets[4] = cursor;
		cursor += 4 + this.value.length();
		size += 4 + this.value.length();
		offsetTable.offsets[5] = cursor;

		if (this.position == null) {
			this.position = new DateKey();
		}

		count = this.position.parse(arg, cursor, new OffsetTable());
		offsetTable.offsets[6] = cursor;
		cursor += count;
		size += count;
		offsetTable.offsets[7] = cursor;

		this.state = Codec.readInt(arg, cursor);

		offsetTable.offsets[8] = cursor;
		cursor += 4;
		size += 4;
		offsetTable.offsets[9] = cursor;
		this.children = new Item[Codec.readInt(arg, cursor)];
		offsetTable.offsets[10] = cursor;
		cursor += 4;
		size += 4;
		count = cursor;
		index = readItems(this.children, arg, cursor, Codec.ARRAY_TYPE);
		size += index - count;
		offsetTable.offsets[11] = index;
	} catch (Exception remoteException) {
	}

	return size;
    }

    private static int readItems(Object arg, byte[] argument, int argindex, int arg2) {
	try {
		if (arg2 != Codec.ARRAY_TYPE || !(arg instanceof Item[]))
			return argindex;

		Item[] unit = (Item[]) arg;
		int i = 0;

		while (i < unit.length) {
			unit[i] = new Item();
			argindex += unit[i].readFrom(argument, argindex, new OffsetTable());
			++i;
		}

		return argindex;
	} catch (Exception o) {
		return argindex;
	}
    }
}
