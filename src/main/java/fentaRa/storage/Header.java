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

    public final int writeTo(byte[] arg, int start) {
	int size = 0;

	try {
		int cursor = 0;

		cursor = Codec.writeInt(this.id, arg, start);
		size += 4;
		cursor = Codec.writeInt(this.size, arg, cursor);
		size += 4;
		cursor = Codec.writeInt(this.offset, arg, cursor);
		size += 4;
		cursor = Codec.writeInt(this.count, arg, cursor);
		size += 4;
	} catch (Exception remoteException) {
	}

	return size;
    }
}
