/*
 * Decodes seven consecutive 4-byte ints into the formatting fields, in declaration order, and
 * records each int's start and end in an OffsetTable. An exception ends the reads and returns the
 * bytes consumed so far.
 */
package protocol;

import core.Codec;

/**
 * How a start-screen row is drawn: margins, colour and font, seven ints (28 bytes).
 */
public final class TextFormat {
    public int marginLeft;
    public int marginTop;
    public int marginBottom;
    public int color;
    public int fontFace;
    public int fontStyle;
    public int fontSize;

    /**
     * Entries 2k and 2k+1 of the offsets are the start and end of the k-th int.
     */
    public final int parse(byte[] data, int pos, OffsetTable table) {
        int read = 0;
        // Fourteen slots for seven ints. For example, parsing from pos 100 fills the slots with
        // 100, 104, 104, 108 and so on up to 128 in slot 13, and returns 28.
        table.offsets = new int[14];
        try {
            this.marginLeft = Codec.readInt(data, pos);
            table.offsets[0] = pos;
            pos += 4;
            read += 4;
            table.offsets[1] = pos;
            this.marginTop = Codec.readInt(data, pos);
            table.offsets[2] = pos;
            pos += 4;
            read += 4;
            table.offsets[3] = pos;
            this.marginBottom = Codec.readInt(data, pos);
            table.offsets[4] = pos;
            pos += 4;
            read += 4;
            table.offsets[5] = pos;
            this.color = Codec.readInt(data, pos);
            table.offsets[6] = pos;
            pos += 4;
            read += 4;
            table.offsets[7] = pos;
            this.fontFace = Codec.readInt(data, pos);
            table.offsets[8] = pos;
            pos += 4;
            read += 4;
            table.offsets[9] = pos;
            this.fontStyle = Codec.readInt(data, pos);
            table.offsets[10] = pos;
            pos += 4;
            read += 4;
            table.offsets[11] = pos;
            // fontSize is the last int; a buffer that ends before it leaves read at 24 and slots
            // 12 and 13 at 0.
            this.fontSize = Codec.readInt(data, pos);
            table.offsets[12] = pos;
            pos += 4;
            read += 4;
            table.offsets[13] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
