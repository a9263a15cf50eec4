package protocol;

import core.Codec;

/**
 * One name: the distributor name of the jar's appspec file.
 */
public final class NameBlock {
    public String name;

    public NameBlock() {
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([1] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        int read = 0;
        table.offsets = new int[2];
        try {
            this.name = Codec.readString(buf, pos);
            table.offsets[0] = pos;
            pos += 4 + this.name.length();
            read += 4 + this.name.length();
            table.offsets[1] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
