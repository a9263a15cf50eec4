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

    public final int readFrom(byte[] buf, int start, OffsetTable offsetTable) {
	int size = 0;
	int count = 0;
	int index = 0;

	offsetTable.offsets = new int[12];

	try {
		this.id = Codec.readInt(buf, start);
		offsetTable.offsets[0] = start;

		int cursor = start;

		cursor += 4;
		size += 4;
		offsetTable.offsets[1] = cursor;

		this.caption = Codec.readString(buf, cursor);

		offsetTable.offsets[2] = cursor;
		cursor += 4 + this.caption.length();
		size += 4 + this.caption.length();
		offsetTable.offsets[3] = cursor;

		this.value = Codec.readString(buf, cursor);

		offsetTable.offsets[4] = cursor;
		cursor += 4 + this.value.length();
		size += 4 + this.value.length();
		offsetTable.offsets[5] = cursor;

		if (this.position == null) {
			this.position = new DateKey();
		}

		count = this.position.parse(buf, cursor, new OffsetTable());
		offsetTable.offsets[6] = cursor;
		cursor += count;
		size += count;
		offsetTable.offsets[7] = cursor;

		this.state = Codec.readInt(buf, cursor);

		offsetTable.offsets[8] = cursor;
		cursor += 4;
		size += 4;
		offsetTable.offsets[9] = cursor;
		this.children = new Item[Codec.readInt(buf, cursor)];
		offsetTable.offsets[10] = cursor;
		cursor += 4;
		size += 4;
		count = cursor;
		index = readItems(this.children, buf, cursor, Codec.ARRAY_TYPE);
		size += index - count;
		offsetTable.offsets[11] = index;
	} catch (Exception e) {
	}

	return size;
    }

    private static int readItems(Object items, byte[] buf, int pos, int type) {
	try {
		if (type != Codec.ARRAY_TYPE || !(items instanceof Item[]))
			return pos;

		Item[] unit = (Item[]) items;
		int i = 0;

		while (i < unit.length) {
			unit[i] = new Item();
			pos += unit[i].readFrom(buf, pos, new OffsetTable());
			++i;
		}

		return pos;
	} catch (Exception o) {
		return pos;
	}
    }
}
