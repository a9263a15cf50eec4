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
    public DataItem[] items;

    public ItemRecord() {
    }

    /**
     * Also replaces null fields with empty values, so call it before write.
     */
    public final int byteSize() {
        int size = 0;
        try {
            size += 4;
            if (this.publisher == null) {
                this.publisher = "";
            }
            size += 4 + this.publisher.length();
            if (this.password == null) {
                this.password = "";
            }
            size += 4 + this.password.length();
            if (this.accountKey == null) {
                this.accountKey = "";
            }
            size += 4 + this.accountKey.length();
            if (this.accountId == null) {
                this.accountId = "";
            }
            size += 4 + this.accountId.length();
            if (this.version == null) {
                this.version = "";
            }
            size += 4 + this.version.length();
            if (this.extra == null) {
                this.extra = "";
            }
            size += 4 + this.extra.length();
            if (this.note == null) {
                this.note = "";
            }
            size += 4 + this.note.length();
            if (this.items == null) {
                this.items = new DataItem[0];
            }
            size += 4;
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i] == null) {
                    this.items[i] = new DataItem();
                }
                size += this.items[i].byteSize();
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Writes from pos and returns the bytes written; an exception stops it and returns the count
     * reached so far.
     */
    public final int write(byte[] buf, int pos) {
        int written = 0;
        try {
            pos = Codec.writeInt(this.revision, buf, pos);
            written += 4;
            pos = Codec.writeString(this.publisher, buf, pos);
            written += 4 + this.publisher.length();
            pos = Codec.writeString(this.password, buf, pos);
            written += 4 + this.password.length();
            pos = Codec.writeString(this.accountKey, buf, pos);
            written += 4 + this.accountKey.length();
            pos = Codec.writeString(this.accountId, buf, pos);
            written += 4 + this.accountId.length();
            pos = Codec.writeString(this.version, buf, pos);
            written += 4 + this.version.length();
            pos = Codec.writeString(this.extra, buf, pos);
            written += 4 + this.extra.length();
            pos = Codec.writeString(this.note, buf, pos);
            written += 4 + this.note.length();
            pos = Codec.writeInt(this.items.length, buf, pos);
            written += 4;
            for (int i = 0; i < this.items.length; i++) {
                int n = this.items[i].write(buf, pos);
                pos += n;
                written += n;
            }
        } catch (Exception e) {
        }
        return written;
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([17] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        int read = 0;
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
            this.items = new DataItem[Codec.readInt(buf, pos)];
            table.offsets[16] = pos;
            pos += 4;
            read += 4;
            for (int i = 0; i < this.items.length; i++) {
                this.items[i] = new DataItem();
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
