package protocol;

import core.Codec;

/**
 * Two lists of strings: the slots of an account request, or labels and texts of a reply.
 */
public final class StringTables {
    public String[] keys;
    public String[] values;

    public StringTables() {
    }

    /**
     * Also replaces null fields with empty values, so call it before write.
     */
    public final int byteSize() {
        int size = 0;
        try {
            if (this.keys == null) {
                this.keys = new String[0];
            }
            size += 4;
            for (int i = 0; i < this.keys.length; i++) {
                if (this.keys[i] == null) {
                    this.keys[i] = "";
                }
                size += 4 + this.keys[i].length();
            }
            if (this.values == null) {
                this.values = new String[0];
            }
            size += 4;
            for (int i = 0; i < this.values.length; i++) {
                if (this.values[i] == null) {
                    this.values[i] = "";
                }
                size += 4 + this.values[i].length();
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Writes from pos and returns the bytes written; an exception stops it and
     * returns the count reached so far.
     */
    public final int write(byte[] buf, int pos) {
        int written = 0;
        try {
            pos = Codec.writeInt(this.keys.length, buf, pos);
            written += 4;
            for (int i = 0; i < this.keys.length; i++) {
                pos = Codec.writeString(this.keys[i], buf, pos);
                written += 4 + this.keys[i].length();
            }
            pos = Codec.writeInt(this.values.length, buf, pos);
            written += 4;
            for (int i = 0; i < this.values.length; i++) {
                pos = Codec.writeString(this.values[i], buf, pos);
                written += 4 + this.values[i].length();
            }
        } catch (Exception e) {
        }
        return written;
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([3] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        int read = 0;
        table.offsets = new int[4];
        try {
            this.keys = new String[Codec.readInt(buf, pos)];
            table.offsets[0] = pos;
            pos += 4;
            read += 4;
            for (int i = 0; i < this.keys.length; i++) {
                this.keys[i] = Codec.readString(buf, pos);
                pos += 4 + this.keys[i].length();
                read += 4 + this.keys[i].length();
            }
            table.offsets[1] = pos;
            this.values = new String[Codec.readInt(buf, pos)];
            table.offsets[2] = pos;
            pos += 4;
            read += 4;
            for (int i = 0; i < this.values.length; i++) {
                this.values[i] = Codec.readString(buf, pos);
                pos += 4 + this.values[i].length();
                read += 4 + this.values[i].length();
            }
            table.offsets[3] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
