/*
 * Stand-in for the card server that can't be had: the wire helpers of cardserver.CardServer. They
 * read request bodies ([int N][one record], the record from byte 4) and write bare reply records,
 * through the app's own record classes; where a record class has no reader or writer (Container,
 * RequestPacket and Header are only written by the app; Document, Item, SectionTable and
 * ItemRecord only read) the same layout is read or written here with core.Codec.
 */
package cardserver;

import java.util.Calendar;
import java.util.List;

import core.Codec;
import fentaRa.storage.Document;
import fentaRa.storage.Header;
import fentaRa.storage.Item;
import fentaRa.storage.ItemList;
import fentaRa.storage.Note;
import fentaRa.storage.RecordBlock;
import fentaRa.storage.RequestPacket;
import protocol.ChildNode;
import protocol.DataItem;
import protocol.DateKey;
import protocol.HeaderBlock;
import protocol.ItemRecord;
import protocol.OffsetTable;
import protocol.SectionTable;
import protocol.StringTables;
import protocol.TextFormat;

final class Wire {
    private Wire() {
    }

    // ---- request bodies: the record starts after the 4-byte length

    static RecordBlock readRecordBlock(byte[] body) {
        RecordBlock r = new RecordBlock();
        if (body.length > 4) {
            r.readFrom(body, 4, new OffsetTable());
        }
        r.serializedSize(); // fills what a short body left null
        return r;
    }

    /** Container (Request_Type=0): label, kind (the last sync stamp), then the pending reports. */
    static RecordBlock[] readContainer(byte[] body, int[] kind) {
        int pos = 4;
        String label = Codec.readString(body, pos);
        pos += 4 + label.length();
        kind[0] = Codec.readInt(body, pos);
        pos += 4;
        int n = Codec.readInt(body, pos);
        pos += 4;
        if (n < 0 || n > body.length) {
            throw new IllegalArgumentException("bad report count " + n);
        }
        RecordBlock[] reports = new RecordBlock[n];
        for (int i = 0; i < n; i++) {
            reports[i] = new RecordBlock();
            pos += reports[i].readFrom(body, pos, new OffsetTable());
            reports[i].serializedSize();
        }
        return reports;
    }

    /** RequestPacket (Request_Type=1): occasionId, categoryId, 0, sequenceNo, pageSize, pageLimit, message. */
    static RequestPacket readPacket(byte[] body) {
        RequestPacket p = new RequestPacket();
        p.occasionId = Codec.readInt(body, 4);
        p.categoryId = Codec.readInt(body, 8);
        p.sequenceNo = Codec.readInt(body, 16);
        p.pageSize = Codec.readInt(body, 20);
        p.pageLimit = Codec.readInt(body, 24);
        p.message = Codec.readString(body, 28);
        return p;
    }

    /** Header (Request_Type=2/12): id, size, offset, count (the card id). */
    static Header readHeader(byte[] body) {
        Header h = new Header();
        h.id = Codec.readInt(body, 4);
        h.size = Codec.readInt(body, 8);
        h.offset = Codec.readInt(body, 12);
        h.count = Codec.readInt(body, 16);
        return h;
    }

    static DataItem readDataItem(byte[] body) {
        DataItem d = new DataItem();
        d.parse(body, 4, new OffsetTable());
        d.byteSize();
        return d;
    }

    /** The slots of an account request, at least n of them, null read as "". */
    static String[] readSlots(byte[] body, int n) {
        StringTables t = new StringTables();
        t.parse(body, 4, new OffsetTable());
        String[] v = new String[Math.max(n, t.values == null ? 0 : t.values.length)];
        for (int i = 0; i < v.length; i++) {
            v[i] = t.values != null && i < t.values.length && t.values[i] != null ? t.values[i] : "";
        }
        return v;
    }

    // ---- replies: the bare record

    /** An empty RecordBlock: sequence 0, no rows, no text. */
    static RecordBlock block() {
        RecordBlock r = new RecordBlock();
        r.serializedSize();
        return r;
    }

    /** SectionTable in the order its parse reads: name, status, items, rows (label, type, format). */
    static byte[] bytes(SectionTable t) {
        Out out = new Out();
        out.string(t.name == null ? "" : t.name);
        out.integer(t.status);
        DataItem[] records = t.records == null ? new DataItem[0] : t.records;
        out.integer(records.length);
        for (int i = 0; i < records.length; i++) {
            out.raw(bytes(records[i]));
        }
        ChildNode[] rows = t.sections == null ? new ChildNode[0] : t.sections;
        out.integer(rows.length);
        for (int i = 0; i < rows.length; i++) {
            out.string(rows[i].label == null ? "" : rows[i].label);
            out.integer(rows[i].type);
            TextFormat f = rows[i].format == null ? new TextFormat() : rows[i].format;
            int[] v = {f.marginLeft, f.marginTop, f.marginBottom, f.color, f.fontFace, f.fontStyle, f.fontSize};
            for (int k = 0; k < v.length; k++) {
                out.integer(v[k]);
            }
        }
        return out.toBytes();
    }

    static byte[] bytes(DataItem d) {
        byte[] b = new byte[d.byteSize()];
        d.write(b, 0);
        return b;
    }

    /** ItemRecord in the order its parse reads: revision, seven strings, items. */
    static byte[] bytes(ItemRecord r) {
        Out out = new Out();
        out.integer(r.revision);
        String[] s = {r.publisher, r.password, r.accountKey, r.accountId, r.version, r.extra, r.note};
        for (int i = 0; i < s.length; i++) {
            out.string(s[i] == null ? "" : s[i]);
        }
        DataItem[] items = r.items == null ? new DataItem[0] : r.items;
        out.integer(items.length);
        for (int i = 0; i < items.length; i++) {
            out.raw(bytes(items[i]));
        }
        return out.toBytes();
    }

    static byte[] bytes(StringTables s) {
        byte[] b = new byte[s.byteSize()];
        s.write(b, 0);
        return b;
    }

    static byte[] bytes(RecordBlock r) {
        byte[] b = new byte[r.serializedSize()];
        r.writeTo(b, 0);
        return b;
    }

    /** Document in the order its parse reads: no tag entries (they carry no bytes). */
    static byte[] bytes(Document d) {
        Out out = new Out();
        out.string(d.title == null ? "" : d.title);
        out.integer(d.version);
        Note[] notes = d.notes == null ? new Note[0] : d.notes;
        out.integer(notes.length);
        for (int i = 0; i < notes.length; i++) {
            byte[] b = new byte[notes[i].sizeOf()];
            notes[i].writeTo(b, 0);
            out.raw(b);
        }
        out.integer(0);
        ItemList[] folders = d.folders == null ? new ItemList[0] : d.folders;
        out.integer(folders.length);
        for (int i = 0; i < folders.length; i++) {
            byte[] b = new byte[folders[i].byteSize()];
            folders[i].writeTo(b, 0);
            out.raw(b);
        }
        items(out, d.occasions);
        items(out, d.categories);
        items(out, d.qualifiers);
        out.integer(d.count);
        out.raw(bytes(d.header == null ? new ItemRecord() : d.header));
        return out.toBytes();
    }

    /** int n, then each Item: id, caption, value, position, state, children (recursive). */
    static void items(Out out, Item[] items) {
        items = items == null ? new Item[0] : items;
        out.integer(items.length);
        for (int i = 0; i < items.length; i++) {
            Item it = items[i];
            out.integer(it.id);
            out.string(it.caption == null ? "" : it.caption);
            out.string(it.value == null ? "" : it.value);
            byte[] b = new byte[DateKey.byteSize()];
            (it.position == null ? new DateKey() : it.position).write(b, 0);
            out.raw(b);
            out.integer(it.state);
            items(out, it.children);
        }
    }

    // ---- record helpers

    static ItemList list(List<HeaderBlock> contacts) {
        ItemList l = new ItemList();
        l.items = new HeaderBlock[contacts.size()];
        for (int i = 0; i < l.items.length; i++) {
            l.items[i] = copy(contacts.get(i));
        }
        return l;
    }

    /** A deep copy, made by writing and parsing the contact. */
    static HeaderBlock copy(HeaderBlock h) {
        byte[] b = new byte[h.byteSize()];
        h.write(b, 0);
        HeaderBlock c = new HeaderBlock();
        c.parse(b, 0, new OffsetTable());
        return c;
    }

    static DateKey date(int day, int month, int year) {
        DateKey d = new DateKey();
        d.day = day;
        d.month = month;
        d.year = year;
        return d;
    }

    static DateKey today() {
        Calendar c = Calendar.getInstance();
        return date(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    /** A growing byte buffer written through core.Codec. */
    static final class Out {
        private byte[] buf = new byte[256];
        private int pos;

        private void room(int n) {
            if (pos + n > buf.length) {
                byte[] b = new byte[Math.max(buf.length * 2, pos + n)];
                System.arraycopy(buf, 0, b, 0, pos);
                buf = b;
            }
        }

        void integer(int v) {
            room(4);
            pos = Codec.writeInt(v, buf, pos);
        }

        void string(String s) {
            room(4 + s.length());
            pos = Codec.writeString(s, buf, pos);
        }

        void raw(byte[] b) {
            room(b.length);
            System.arraycopy(b, 0, buf, pos, b.length);
            pos += b.length;
        }

        byte[] toBytes() {
            byte[] b = new byte[pos];
            System.arraycopy(buf, 0, b, 0, pos);
            return b;
        }
    }
}
