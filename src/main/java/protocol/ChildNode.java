package protocol;

import core.Codec;

/**
 * One row of the start screen: its text, a number, and how it is drawn. In a gallery page the
 * first row's type is the total number of cards.
 */
public final class ChildNode {
    public String label;
    public int type;
    public TextFormat format;

    public ChildNode() {
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([5] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        int read = 0;
        table.offsets = new int[6];
        try {
            this.label = Codec.readString(buf, pos);
            table.offsets[0] = pos;
            pos += 4 + this.label.length();
            read += 4 + this.label.length();
            table.offsets[1] = pos;
            this.type = Codec.readInt(buf, pos);
            table.offsets[2] = pos;
            pos += 4;
            read += 4;
            table.offsets[3] = pos;
            if (this.format == null) {
                this.format = new TextFormat();
            }
            int formatSize = this.format.parse(buf, pos, new OffsetTable());
            table.offsets[4] = pos;
            pos += formatSize;
            read += formatSize;
            table.offsets[5] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
