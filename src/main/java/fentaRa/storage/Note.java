/*
 * Encodes an inbox note to bytes and back, in the order type, status, text, date, body, timestamp,
 * sequence. sizeOf should run before writeTo: it replaces null text, date and body with empty
 * values, which writeTo dereferences, and gives the buffer length. readFrom also records field
 * boundaries in the supplied OffsetTable.
 */
package fentaRa.storage;

import protocol.DateKey;
import protocol.OffsetTable;

/* Inbox note with its binary encoding */
public final class Note {
    public String text;
    public int sequence;
    public ItemList body;
    public int status;
    public DateKey date;
    public int timestamp;
    public int type;

    public Note() {
    }

    public final int sizeOf() {

        int size = 0;
        try {
            size += 4;
            size += 4;
            if (this.text == null) {
                this.text = "";
            }
            // Text counts as a 4-byte prefix plus one per char; "hi" takes 6 bytes, and writeTo
            // adds the same amount.
            size += 4 + this.text.length();
            if (this.date == null) {
                this.date = new DateKey();
            }
            size += DateKey.byteSize();
            if (this.body == null) {
                this.body = new ItemList();
            }
            size += this.body.byteSize();
            size += 4;
            size += 4;
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Returns bytes written rather than the end position; an exception stops the write and returns
     * the count reached.
     */
    public final int writeTo(byte[] data, int pos) {

        int written = 0;
        try {
            pos = core.Codec.writeInt(this.type, data, pos);
            written += 4;
            pos = core.Codec.writeInt(this.status, data, pos);
            written += 4;
            pos = core.Codec.writeString(this.text, data, pos);
            written += 4 + this.text.length();
            int dateSize = this.date.write(data, pos);
            pos += dateSize;
            written += dateSize;
            int bodySize = this.body.writeTo(data, pos);
            pos += bodySize;
            written += bodySize;
            pos = core.Codec.writeInt(this.timestamp, data, pos);
            written += 4;
            // The sequence is the last field, so the position this returns is not kept.
            core.Codec.writeInt(this.sequence, data, pos);
            written += 4;
        } catch (Exception e) {
        }
        return written;
    }

    public final int readFrom(byte[] data, int pos, OffsetTable noteOffsets) {

        int read = 0;
        // Each inner field boundary is stored twice: index 0 is the start of type, 1 and 2 the
        // start of status, 3 and 4 of text, up to 11 and 12 for sequence, and 13 is the end.
        noteOffsets.offsets = new int[14];
        try {
            this.type = core.Codec.readInt(data, pos);
            noteOffsets.offsets[0] = pos;
            pos += 4;
            read += 4;
            noteOffsets.offsets[1] = pos;
            this.status = core.Codec.readInt(data, pos);
            noteOffsets.offsets[2] = pos;
            pos += 4;
            read += 4;
            noteOffsets.offsets[3] = pos;
            this.text = core.Codec.readString(data, pos);
            noteOffsets.offsets[4] = pos;
            // Advances by the same 4-plus-length that sizeOf counts, keeping read and write
            // layouts aligned.
            pos += 4 + this.text.length();
            read += 4 + this.text.length();
            noteOffsets.offsets[5] = pos;
            if (this.date == null) {
                this.date = new DateKey();
            }
            int dateSize = this.date.parse(data, pos, new OffsetTable());
            noteOffsets.offsets[6] = pos;
            pos += dateSize;
            read += dateSize;
            noteOffsets.offsets[7] = pos;
            if (this.body == null) {
                this.body = new ItemList();
            }
            // The nested OffsetTable given to date and body parsing is discarded after the call.
            int bodySize = this.body.readFrom(data, pos, new OffsetTable());
            noteOffsets.offsets[8] = pos;
            pos += bodySize;
            read += bodySize;
            noteOffsets.offsets[9] = pos;
            this.timestamp = core.Codec.readInt(data, pos);
            noteOffsets.offsets[10] = pos;
            pos += 4;
            read += 4;
            noteOffsets.offsets[11] = pos;
            this.sequence = core.Codec.readInt(data, pos);
            noteOffsets.offsets[12] = pos;
            pos += 4;
            read += 4;
            noteOffsets.offsets[13] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
