package fentaRa.storage;

import core.Codec;

public final class Header {
    public int id;
    public int size;
    public int offset;
    public int count;

    public Header() {
	
    }

    public static int headerSize() {
	int size = 0;

	size += 4;
	size += 4;
	size += 4;
	size += 4;

	return size;
    }

    public final int writeTo(byte[] buf, int start) {
	int size = 0;

	try {
		int cursor = 0;

		cursor = Codec.writeInt(this.id, buf, start);
		size += 4;
		cursor = Codec.writeInt(this.size, buf, cursor);
		size += 4;
		cursor = Codec.writeInt(this.offset, buf, cursor);
		size += 4;
		cursor = Codec.writeInt(this.count, buf, cursor);
		size += 4;
	} catch (Exception e) {
	}

	return size;
    }
}
