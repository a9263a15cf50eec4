/*
 * Parses a stored document record from a byte array. The record holds a title, a version, six
 * counted arrays of records, a count and a nested header record, read in that fixed order. parse
 * walks one cursor through the bytes and hands each array to parseArray, which builds the elements
 * and returns the offset after them. Meanwhile parse sums the bytes read and fills an OffsetTable
 * with where each field starts and ends. A failure anywhere stops parsing silently and returns the
 * size reached so far.
 */
package fentaRa.storage;

public final class Document {
    public String title;
    public int version;
    public Note[] notes;
    private EmptyHolder[] tags;
    public ItemList[] folders;
    public Item[] occasions;
    public Item[] categories;
    public Item[] qualifiers;
    public int count;
    public protocol.ItemRecord header;

    /**
     * Offsets [2k] and [2k+1] bound field k in this order: title, version, notes, tags, folders,
     * occasions, categories, qualifiers, count, header, so [19] is the end of the record. For an
     * array, the start is its count and the end follows its last element. Example: title "Ab" at
     * offset 0 gives [0]=0, [1]=6, version [2]=6, [3]=10, and an empty notes array [4]=10, [5]=14.
     */
    public final int parse(byte[] bytes, int offset, protocol.OffsetTable table) {
        int size = 0;
        table.offsets = new int[20];
        try {
            this.title = core.Codec.readString(bytes, offset);
            table.offsets[0] = offset;
            int cursor = offset + (4 + this.title.length());
            size = 0 + (4 + this.title.length());
            table.offsets[1] = cursor;
            this.version = core.Codec.readInt(bytes, cursor);
            table.offsets[2] = cursor;
            cursor += 4;
            size += 4;
            table.offsets[3] = cursor;
            // Each array is sized from its 4-byte count and then filled; a count of 0 leaves an
            // empty array, and only those 4 bytes are consumed.
            this.notes = new Note[core.Codec.readInt(bytes, cursor)];
            table.offsets[4] = cursor;
            cursor += 4;
            size += 4;
            int start1 = cursor;
            int pos = parseArray(this.notes, bytes, cursor, core.Codec.ARRAY_TYPE);
            // size grows by however far parseArray advanced, so a partly read array still counts
            // the bytes its read elements used.
            size += pos - start1;
            table.offsets[5] = pos;
            this.tags = new EmptyHolder[core.Codec.readInt(bytes, pos)];
            table.offsets[6] = pos;
            pos += 4;
            size += 4;
            int start2 = pos;
            int pos1 = parseArray(this.tags, bytes, pos, core.Codec.ARRAY_TYPE);
            size += pos1 - start2;
            table.offsets[7] = pos1;
            this.folders = new ItemList[core.Codec.readInt(bytes, pos1)];
            table.offsets[8] = pos1;
            pos1 += 4;
            size += 4;
            int start3 = pos1;
            int pos2 = parseArray(this.folders, bytes, pos1, core.Codec.ARRAY_TYPE);
            size += pos2 - start3;
            table.offsets[9] = pos2;
            this.occasions = new Item[core.Codec.readInt(bytes, pos2)];
            table.offsets[10] = pos2;
            pos2 += 4;
            size += 4;
            int start4 = pos2;
            int pos3 = parseArray(this.occasions, bytes, pos2, core.Codec.ARRAY_TYPE);
            size += pos3 - start4;
            table.offsets[11] = pos3;
            this.categories = new Item[core.Codec.readInt(bytes, pos3)];
            table.offsets[12] = pos3;
            pos3 += 4;
            size += 4;
            int start5 = pos3;
            int pos4 = parseArray(this.categories, bytes, pos3, core.Codec.ARRAY_TYPE);
            size += pos4 - start5;
            table.offsets[13] = pos4;
            this.qualifiers = new Item[core.Codec.readInt(bytes, pos4)];
            table.offsets[14] = pos4;
            pos4 += 4;
            size += 4;
            int start6 = pos4;
            int pos5 = parseArray(this.qualifiers, bytes, pos4, core.Codec.ARRAY_TYPE);
            size += pos5 - start6;
            table.offsets[15] = pos5;
            this.count = core.Codec.readInt(bytes, pos5);
            table.offsets[16] = pos5;
            pos5 += 4;
            size += 4;
            table.offsets[17] = pos5;
            // An existing header is parsed into again rather than replaced; its own offset table
            // is discarded, so only its start and end reach this table.
            if (this.header == null) {
                this.header = new protocol.ItemRecord();
            }
            int headerSize = this.header.parse(bytes, pos5, new protocol.OffsetTable());
            table.offsets[18] = pos5;
            int end = pos5 + headerSize;
            size += headerSize;
            table.offsets[19] = end;
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Builds a fresh object in each slot and advances the offset by each element's readFrom
     * result, returning the offset after the last element; any type other than ARRAY_TYPE returns
     * the offset unchanged. An exception ends the loop, leaving later slots null and returning the
     * offset reached.
     */
    private static int parseArray(Object o, byte[] bytes, int offset, int type) {
        try {
            if (type == core.Codec.ARRAY_TYPE) {
                if (o instanceof Note[]) {
                    Note[] notes = (Note[]) o;
                    for (int index = 0; index < notes.length; index++) {
                        notes[index] = new Note();
                        offset += notes[index].readFrom(bytes, offset, new protocol.OffsetTable());
                    }
                }
                // These entries carry no data and do not advance the offset.
                if (o instanceof EmptyHolder[]) {
                    EmptyHolder[] holders = (EmptyHolder[]) o;
                    for (int index = 0; index < holders.length; index++) {
                        holders[index] = new EmptyHolder();
                        protocol.OffsetTable table;
                        (table = new protocol.OffsetTable()).offsets = new int[0];
                    }
                }
                if (o instanceof ItemList[]) {
                    ItemList[] lists = (ItemList[]) o;
                    for (int index = 0; index < lists.length; index++) {
                        lists[index] = new ItemList();
                        offset += lists[index].readFrom(bytes, offset, new protocol.OffsetTable());
                    }
                }
                if (o instanceof Item[]) {
                    Item[] items = (Item[]) o;
                    for (int index = 0; index < items.length; index++) {
                        items[index] = new Item();
                        offset += items[index].readFrom(bytes, offset, new protocol.OffsetTable());
                    }
                }
            }
        } catch (Exception e) {
        }
        return offset;
    }
}
