/*
 * Decodes a record made of an int, seven length-prefixed strings and a counted list of DataItem
 * records, in that fixed order. The class offers only parse. It walks the buffer once, advancing
 * pos by each field's size, and stores field boundaries in an OffsetTable. An exception ends the
 * walk, and the bytes read so far are returned.
 */
package protocol;

import core.Codec;

/**
 * The account part of a reply: a status code, a message and the account details.
 */
public final class ItemRecord {
    public int revision;
    public String publisher;
    public String password;
    public String accountKey;
    public String accountId;
    public String version;
    public String extra;
    public String note;
    /**
     * Each element is filled by DataItem.parse in turn, and pos moves on by the count that call
     * returns.
     */
    public DataItem[] items;

    public ItemRecord() {
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([17] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        int read = 0;
        // Eighteen slots, two for each of the nine fields, with revision as field 0 and items as
        // field 8.
        table.offsets = new int[18];
        try {
            this.revision = Codec.readInt(buf, pos);
            table.offsets[0] = pos;
            pos += 4;
            read += 4;
            table.offsets[1] = pos;
            this.publisher = Codec.readString(buf, pos);
            table.offsets[2] = pos;
            pos += 4 + this.publisher.length();
            read += 4 + this.publisher.length();
            table.offsets[3] = pos;
            this.password = Codec.readString(buf, pos);
            table.offsets[4] = pos;
            pos += 4 + this.password.length();
            read += 4 + this.password.length();
            table.offsets[5] = pos;
            this.accountKey = Codec.readString(buf, pos);
            table.offsets[6] = pos;
            pos += 4 + this.accountKey.length();
            read += 4 + this.accountKey.length();
            table.offsets[7] = pos;
            this.accountId = Codec.readString(buf, pos);
            table.offsets[8] = pos;
            pos += 4 + this.accountId.length();
            read += 4 + this.accountId.length();
            table.offsets[9] = pos;
            this.version = Codec.readString(buf, pos);
            table.offsets[10] = pos;
            pos += 4 + this.version.length();
            read += 4 + this.version.length();
            table.offsets[11] = pos;
            this.extra = Codec.readString(buf, pos);
            table.offsets[12] = pos;
            pos += 4 + this.extra.length();
            read += 4 + this.extra.length();
            table.offsets[13] = pos;
            this.note = Codec.readString(buf, pos);
            table.offsets[14] = pos;
            pos += 4 + this.note.length();
            read += 4 + this.note.length();
            table.offsets[15] = pos;
            // The array length comes from the buffer; a negative value throws and stops the parse
            // before any item is read.
            this.items = new DataItem[Codec.readInt(buf, pos)];
            table.offsets[16] = pos;
            pos += 4;
            read += 4;
            for (int i = 0; i < this.items.length; i++) {
                this.items[i] = new DataItem();
                // Per-item offsets go into a throwaway table; offsets[17] below only marks where
                // the last item ended.
                int n = this.items[i].parse(buf, pos, new OffsetTable());
                pos += n;
                read += n;
            }
            table.offsets[17] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
