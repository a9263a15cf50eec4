/*
 * Encodes a date as three ints through Codec. write emits day, month and year in that order, and
 * parse reads them back in the same order while filling an OffsetTable with each int's start and
 * end. Both catch exceptions and return the byte count reached.
 */
package protocol;

import core.Codec;

/**
 * A date: day, month (1 to 12) and year, always 12 bytes.
 */
public final class DateKey {
    public int day;
    public int month;
    public int year;

    /**
     * Fixed at 4 bytes for each of the three ints; HeaderBlock adds it once per date when it sizes
     * a record.
     */
    public static int byteSize() {
        int size = 0;
        size += 4;
        size += 4;
        size += 4;
        return size;
    }

    /**
     * Returns the bytes written.
     */
    public final int write(byte[] data, int pos) {
        int written = 0;
        try {
            pos = Codec.writeInt(this.day, data, pos);
            written += 4;
            pos = Codec.writeInt(this.month, data, pos);
            written += 4;
            // pos is not advanced after the last int because nothing follows it; a failure on this
            // write leaves written at 8.
            Codec.writeInt(this.year, data, pos);
            written += 4;
        } catch (Exception e) {
        }
        return written;
    }

    /**
     * Returns the bytes read.
     */
    public final int parse(byte[] data, int pos, OffsetTable table) {
        int read = 0;
        // Six slots, two per int; the fresh array is assigned before the try, so the caller gets a
        // table even if the first read fails.
        table.offsets = new int[6];
        try {
            this.day = Codec.readInt(data, pos);
            table.offsets[0] = pos;
            pos += 4;
            read += 4;
            table.offsets[1] = pos;
            this.month = Codec.readInt(data, pos);
            table.offsets[2] = pos;
            pos += 4;
            read += 4;
            table.offsets[3] = pos;
            this.year = Codec.readInt(data, pos);
            table.offsets[4] = pos;
            pos += 4;
            read += 4;
            table.offsets[5] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
