/*
 * byteSize, write and parse share one layout: type, four length-prefixed strings, a
 * length-prefixed byte block, then size, count and index as plain ints. byteSize gives the buffer
 * length that write fills, and parse reads the same layout back while recording where each field
 * lies.
 */
package protocol;

import core.Codec;

/**
 * One item of a reply: a result with its message, a resource file, or a card and its content.
 */
public final class DataItem {
    public int type;
    public String name;
    public String tag;
    public String comment;
    public String contentType;
    public byte[] data;
    public int size;
    public int count;
    public int index;

    public DataItem() {
    }

    /**
     * Also replaces null fields with empty values, so call it before write.
     */
    public final int byteSize() {
        // Example: name "ab", empty tag and comment, contentType "x" and 3 data bytes give 4 + 6 +
        // 4 + 4 + 5 + 7 + 12 = 42. Each string and the data add a 4-byte length, and the three
        // trailing ints add 12.
        int size = 0;
        try {
            size += 4;
            if (this.name == null) {
                this.name = "";
            }
            size += 4 + this.name.length();
            if (this.tag == null) {
                this.tag = "";
            }
            size += 4 + this.tag.length();
            if (this.comment == null) {
                this.comment = "";
            }
            size += 4 + this.comment.length();
            if (this.contentType == null) {
                this.contentType = "";
            }
            size += 4 + this.contentType.length();
            if (this.data == null) {
                this.data = new byte[0];
            }
            size += 4 + this.data.length;
            // size, count and index, 4 bytes each.
            size += 4;
            size += 4;
            size += 4;
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Writes from pos and returns the bytes written; an exception stops it and returns the count
     * reached so far.
     */
    public final int write(byte[] buf, int pos) {
        // buf needs byteSize() bytes free from pos; running past its end throws and stops the
        // write partway.
        int written = 0;
        try {
            pos = Codec.writeInt(this.type, buf, pos);
            written += 4;
            // Codec writes one byte per char, so a string takes its length() in bytes after the
            // 4-byte prefix.
            pos = Codec.writeString(this.name, buf, pos);
            written += 4 + this.name.length();
            pos = Codec.writeString(this.tag, buf, pos);
            written += 4 + this.tag.length();
            pos = Codec.writeString(this.comment, buf, pos);
            written += 4 + this.comment.length();
            pos = Codec.writeString(this.contentType, buf, pos);
            written += 4 + this.contentType.length();
            // data is written as its length and then its raw bytes, copied directly rather than
            // through Codec.
            pos = Codec.writeInt(this.data.length, buf, pos);
            System.arraycopy(this.data, 0, buf, pos, this.data.length);
            pos += this.data.length;
            written += 4 + this.data.length;
            pos = Codec.writeInt(this.size, buf, pos);
            written += 4;
            pos = Codec.writeInt(this.count, buf, pos);
            written += 4;
            pos = Codec.writeInt(this.index, buf, pos);
            written += 4;
        } catch (Exception e) {
        }
        return written;
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([17] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        // Each call replaces table.offsets with a new 18-entry array.
        int read = 0;
        table.offsets = new int[18];
        try {
            this.type = Codec.readInt(buf, pos);
            table.offsets[0] = pos;
            pos += 4;
            read += 4;
            table.offsets[1] = pos;
            this.name = Codec.readString(buf, pos);
            table.offsets[2] = pos;
            pos += 4 + this.name.length();
            read += 4 + this.name.length();
            table.offsets[3] = pos;
            this.tag = Codec.readString(buf, pos);
            table.offsets[4] = pos;
            pos += 4 + this.tag.length();
            read += 4 + this.tag.length();
            table.offsets[5] = pos;
            this.comment = Codec.readString(buf, pos);
            table.offsets[6] = pos;
            pos += 4 + this.comment.length();
            read += 4 + this.comment.length();
            table.offsets[7] = pos;
            this.contentType = Codec.readString(buf, pos);
            table.offsets[8] = pos;
            pos += 4 + this.contentType.length();
            read += 4 + this.contentType.length();
            table.offsets[9] = pos;
            // The array is sized from the 4-byte prefix, and offsets[10] marks that prefix, not
            // the first data byte; offsets[11] follows the last byte.
            this.data = new byte[Codec.readInt(buf, pos)];
            table.offsets[10] = pos;
            pos += 4;
            System.arraycopy(buf, pos, this.data, 0, this.data.length);
            pos += this.data.length;
            read += 4 + this.data.length;
            table.offsets[11] = pos;
            this.size = Codec.readInt(buf, pos);
            table.offsets[12] = pos;
            pos += 4;
            read += 4;
            table.offsets[13] = pos;
            this.count = Codec.readInt(buf, pos);
            table.offsets[14] = pos;
            pos += 4;
            read += 4;
            table.offsets[15] = pos;
            this.index = Codec.readInt(buf, pos);
            table.offsets[16] = pos;
            pos += 4;
            read += 4;
            table.offsets[17] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
