/*
 * Serializes a record of fifteen fields in one fixed order: nine length-prefixed strings, a
 * counted keyword list, two DateKey dates and three ints. byteSize measures the record and, on the
 * way, fills null fields with empty values. write then emits the fields in that order while
 * counting bytes, and it dereferences every field without checks, so it relies on byteSize having
 * run first. parse reads the same order back and records field boundaries in an OffsetTable. All
 * three catch exceptions and return the count reached.
 */
package protocol;

import core.Codec;

/**
 * A contact of an address book, or one recipient row of a send request or its reply.
 */
public final class HeaderBlock {
    public String title;
    public String subtitle;
    public String author;
    /**
     * On the wire this is a 4-byte count followed by each keyword string; the entries get no slots
     * of their own in the offset table.
     */
    public String[] keywords;
    public String category;
    public String license;
    public String language;
    public String encoding;
    public String format;
    public String description;
    /**
     * Each date takes a fixed 12 bytes; byteSize and parse turn a null date into a new DateKey
     * whose ints are all 0.
     */
    public DateKey primaryLink;
    public DateKey secondaryLink;
    public int level;
    public int flags;
    public int askedFlag;

    public HeaderBlock() {
    }

    /**
     * Also replaces null fields with empty values, so call it before write.
     */
    public final int byteSize() {
        // Worked sum: with every string empty and no keywords, the total is 9×4 for the strings, 4
        // for the keyword count, 2×12 for the dates and 3×4 for the ints, giving 76; one keyword
        // "ab" adds 4+2, giving 82.
        int size = 0;
        try {
            if (this.title == null) {
                this.title = "";
            }
            // Each string counts as its 4-byte length prefix plus its char count, the same sum
            // write and parse use to move pos; the three methods must agree, or every later field
            // lands at the wrong offset.
            size += 4 + this.title.length();
            if (this.subtitle == null) {
                this.subtitle = "";
            }
            size += 4 + this.subtitle.length();
            if (this.author == null) {
                this.author = "";
            }
            size += 4 + this.author.length();
            if (this.keywords == null) {
                this.keywords = new String[0];
            }
            size += 4;
            for (int i = 0; i < this.keywords.length; i++) {
                // Null keyword entries are replaced in place inside the existing array, so write
                // can take each length without a null check.
                if (this.keywords[i] == null) {
                    this.keywords[i] = "";
                }
                size += 4 + this.keywords[i].length();
            }
            if (this.category == null) {
                this.category = "";
            }
            size += 4 + this.category.length();
            if (this.license == null) {
                this.license = "";
            }
            size += 4 + this.license.length();
            if (this.language == null) {
                this.language = "";
            }
            size += 4 + this.language.length();
            if (this.encoding == null) {
                this.encoding = "";
            }
            size += 4 + this.encoding.length();
            if (this.format == null) {
                this.format = "";
            }
            size += 4 + this.format.length();
            if (this.description == null) {
                this.description = "";
            }
            size += 4 + this.description.length();
            if (this.primaryLink == null) {
                this.primaryLink = new DateKey();
            }
            size += DateKey.byteSize();
            if (this.secondaryLink == null) {
                this.secondaryLink = new DateKey();
            }
            size += DateKey.byteSize();
            // These are level, flags and askedFlag, 4 bytes each.
            size += 4;
            size += 4;
            size += 4;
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
            // Each Codec.writeString call returns the next free position, so pos stays just after
            // the last field written.
            pos = Codec.writeString(this.title, buf, pos);
            written += 4 + this.title.length();
            pos = Codec.writeString(this.subtitle, buf, pos);
            written += 4 + this.subtitle.length();
            pos = Codec.writeString(this.author, buf, pos);
            written += 4 + this.author.length();
            pos = Codec.writeInt(this.keywords.length, buf, pos);
            written += 4;
            for (int i = 0; i < this.keywords.length; i++) {
                pos = Codec.writeString(this.keywords[i], buf, pos);
                written += 4 + this.keywords[i].length();
            }
            pos = Codec.writeString(this.category, buf, pos);
            written += 4 + this.category.length();
            pos = Codec.writeString(this.license, buf, pos);
            written += 4 + this.license.length();
            pos = Codec.writeString(this.language, buf, pos);
            written += 4 + this.language.length();
            pos = Codec.writeString(this.encoding, buf, pos);
            written += 4 + this.encoding.length();
            pos = Codec.writeString(this.format, buf, pos);
            written += 4 + this.format.length();
            pos = Codec.writeString(this.description, buf, pos);
            written += 4 + this.description.length();
            // DateKey.write returns a byte count rather than a position, so pos is advanced by
            // hand here and again for the second date.
            int primaryLinkSize = this.primaryLink.write(buf, pos);
            pos += primaryLinkSize;
            written += primaryLinkSize;
            int secondaryLinkSize = this.secondaryLink.write(buf, pos);
            pos += secondaryLinkSize;
            written += secondaryLinkSize;
            pos = Codec.writeInt(this.level, buf, pos);
            written += 4;
            pos = Codec.writeInt(this.flags, buf, pos);
            written += 4;
            pos = Codec.writeInt(this.askedFlag, buf, pos);
            written += 4;
        } catch (Exception e) {
        }
        return written;
    }

    /**
     * Reads from pos and returns the bytes read. Offsets [2k] and [2k+1] are where field k starts
     * and ends ([29] is the end of the record); entries not reached after a failure stay 0.
     */
    public final int parse(byte[] buf, int pos, OffsetTable table) {
        int read = 0;
        // Thirty slots, two for each of the fifteen fields, with title as field 0 and askedFlag as
        // field 14.
        table.offsets = new int[30];
        try {
            this.title = Codec.readString(buf, pos);
            table.offsets[0] = pos;
            pos += 4 + this.title.length();
            read += 4 + this.title.length();
            table.offsets[1] = pos;
            this.subtitle = Codec.readString(buf, pos);
            table.offsets[2] = pos;
            pos += 4 + this.subtitle.length();
            read += 4 + this.subtitle.length();
            table.offsets[3] = pos;
            this.author = Codec.readString(buf, pos);
            table.offsets[4] = pos;
            pos += 4 + this.author.length();
            read += 4 + this.author.length();
            table.offsets[5] = pos;
            // The count read here sizes the array; a negative count throws and ends the parse with
            // read covering only the three strings before it.
            this.keywords = new String[Codec.readInt(buf, pos)];
            table.offsets[6] = pos;
            pos += 4;
            read += 4;
            // Keyword strings are consumed without recording offsets, so offsets[7] marks the end
            // of the whole list, count included.
            for (int i = 0; i < this.keywords.length; i++) {
                this.keywords[i] = Codec.readString(buf, pos);
                pos += 4 + this.keywords[i].length();
                read += 4 + this.keywords[i].length();
            }
            table.offsets[7] = pos;
            this.category = Codec.readString(buf, pos);
            table.offsets[8] = pos;
            pos += 4 + this.category.length();
            read += 4 + this.category.length();
            table.offsets[9] = pos;
            this.license = Codec.readString(buf, pos);
            table.offsets[10] = pos;
            pos += 4 + this.license.length();
            read += 4 + this.license.length();
            table.offsets[11] = pos;
            this.language = Codec.readString(buf, pos);
            table.offsets[12] = pos;
            pos += 4 + this.language.length();
            read += 4 + this.language.length();
            table.offsets[13] = pos;
            this.encoding = Codec.readString(buf, pos);
            table.offsets[14] = pos;
            pos += 4 + this.encoding.length();
            read += 4 + this.encoding.length();
            table.offsets[15] = pos;
            this.format = Codec.readString(buf, pos);
            table.offsets[16] = pos;
            pos += 4 + this.format.length();
            read += 4 + this.format.length();
            table.offsets[17] = pos;
            this.description = Codec.readString(buf, pos);
            table.offsets[18] = pos;
            pos += 4 + this.description.length();
            read += 4 + this.description.length();
            table.offsets[19] = pos;
            // An existing date object is reused and overwritten. Its nested offsets go into a
            // throwaway table, and only the date's start and end are kept here.
            if (this.primaryLink == null) {
                this.primaryLink = new DateKey();
            }
            // DateKey.parse catches its own failures and returns a partial count, so a short
            // buffer inside a date does not stop this parse; it carries on from the position that
            // count gives.
            int primaryLinkSize = this.primaryLink.parse(buf, pos, new OffsetTable());
            table.offsets[20] = pos;
            pos += primaryLinkSize;
            read += primaryLinkSize;
            table.offsets[21] = pos;
            if (this.secondaryLink == null) {
                this.secondaryLink = new DateKey();
            }
            int secondaryLinkSize = this.secondaryLink.parse(buf, pos, new OffsetTable());
            table.offsets[22] = pos;
            pos += secondaryLinkSize;
            read += secondaryLinkSize;
            table.offsets[23] = pos;
            // The last three ints follow the dates directly; offsets[29], set below, equals the
            // starting pos plus read.
            this.level = Codec.readInt(buf, pos);
            table.offsets[24] = pos;
            pos += 4;
            read += 4;
            table.offsets[25] = pos;
            this.flags = Codec.readInt(buf, pos);
            table.offsets[26] = pos;
            pos += 4;
            read += 4;
            table.offsets[27] = pos;
            this.askedFlag = Codec.readInt(buf, pos);
            table.offsets[28] = pos;
            pos += 4;
            read += 4;
            table.offsets[29] = pos;
        } catch (Exception e) {
        }
        return read;
    }
}
