package protocol;

import core.Codec;

/**
 * The reply to the settings and gallery-page requests: a name, a status, items and rows.
 */
public final class SectionTable {
    public String name;
    public int status;
    public DataItem[] records;
    public ChildNode[] sections;

    public SectionTable() {
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([7] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        int read = 0;
        table.offsets = new int[8];
        try {
            this.name = Codec.readString(buf, pos);
            table.offsets[0] = pos;
            pos += 4 + this.name.length();
            read += 4 + this.name.length();
            table.offsets[1] = pos;
            this.status = Codec.readInt(buf, pos);
            table.offsets[2] = pos;
            pos += 4;
            read += 4;
            table.offsets[3] = pos;
            this.records = new DataItem[Codec.readInt(buf, pos)];
            table.offsets[4] = pos;
            pos += 4;
            read += 4;
            for (int i = 0; i < this.records.length; i++) {
                this.records[i] = new DataItem();
                int n = this.records[i].parse(buf, pos, new OffsetTable());
                pos += n;
                read += n;
            }
            table.offsets[5] = pos;
            this.sections = new ChildNode[Codec.readInt(buf, pos)];
            table.offsets[6] = pos;
            pos += 4;
            read += 4;
            for (int i = 0; i < this.sections.length; i++) {
                this.sections[i] = new ChildNode();
                int n = this.sections[i].parse(buf, pos, new OffsetTable());
                pos += n;
                read += n;
            }
            table.offsets[7] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
