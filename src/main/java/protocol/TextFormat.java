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

    public static int byteSize() {
        return 7 * 4;
    }

    public final int write(byte[] data, int pos) {
        int written = 0;
        try {
            pos = Codec.writeInt(this.marginLeft, data, pos);
            written += 4;
            pos = Codec.writeInt(this.marginTop, data, pos);
            written += 4;
            pos = Codec.writeInt(this.marginBottom, data, pos);
            written += 4;
            pos = Codec.writeInt(this.color, data, pos);
            written += 4;
            pos = Codec.writeInt(this.fontFace, data, pos);
            written += 4;
            pos = Codec.writeInt(this.fontStyle, data, pos);
            written += 4;
            Codec.writeInt(this.fontSize, data, pos);
            written += 4;
        } catch (Exception e) {
        }
        return written;
    }

    /**
     * Entries 2k and 2k+1 of the offsets are the start and end of the k-th int.
     */
    public final int parse(byte[] data, int pos, OffsetTable table) {
        int read = 0;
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
