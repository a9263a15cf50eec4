/*
 * Keeps a contact list both in a device record store and in two in-memory indexes. The first is 27
 * alphabetical sections, each sorted by display name and saved as one record. The second is 50
 * hash buckets, keyed by getKey, which findEntry searches. openStore must run first to allocate
 * the indexes, then loadEntries fills them from the stored records. Edits go through saveEntry,
 * replaceEntry, removeEntry and updateEntry, which keep sections, buckets and the shared day index
 * in step and either write a section at once or mark it dirty for flush. Changes queued by
 * recordChange are sent to the server by refresh through buildRequest.
 */
package fentaRa.storage;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import protocol.DataItem;
import protocol.HeaderBlock;
import protocol.OffsetTable;
import core.AppConfig;
import core.Codec;
import app.ping.HttpClient;
import fentaRa.ui.InputScreen;

/**
 * Contact Store.
 */
public final class ContactStore {

    private boolean initialized = false;
    /**
     * Index 0 holds entries whose name starts with a non-letter, and 1 to 26 hold A to Z, as
     * letterIndex maps them. Each section is serialized as one record whose id it keeps.
     */
    public ItemBuffer[] sections = new ItemBuffer[27];
    private int bucketCount = 50;
    /**
     * The hash index of every entry: the bucket is chosen by hashBucket on getKey, so a lookup
     * only scans one bucket.
     */
    private ItemBuffer[] buckets = new ItemBuffer[bucketCount];
    private RecordStore store = null;
    /**
     * Incremented per inserted entry and decremented per removal, and resetStore sets it to 0.
     * replaceAll uses it to decide whether the old store must be deleted.
     */
    public int recordCount = 0;
    private String storeName;
    /**
     * Counts the getKey calls that hit a license of "00". updateEntry scans for such entries only
     * when this is at least 1.
     */
    private int zeroSuffixCount = 0;
    /**
     * A flat list of pairs appended by recordChange: a key-only copy of the old entry followed by
     * the new entry. It stays null until the first change.
     */
    private Vector pendingChanges;
    /**
     * The flags value saveEntry gives entries whose flags are 0.
     */
    private int defaultType;

    public ContactStore(String name, int defaultType) {
        this.storeName = name;
        this.defaultType = defaultType;
    }

    /**
     * Closes the current handle, then deletes the named store. A store that does not exist counts
     * as success. Returns false only when deletion fails for another reason, and in that case
     * recordCount is left unchanged.
     */
    private boolean resetStore() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        try {
            RecordStore.deleteRecordStore(storeName);
            recordCount = 0;
            return true;
        } catch (RecordStoreNotFoundException e) {
            recordCount = 0;
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Replaces every section and bucket with an empty buffer before opening, which discards the
     * in-memory index. Opens only an existing store (create flag false) and returns null when it
     * is missing; ensureOpen is what creates it.
     */
    public final RecordStore openStore() {
        for (int i = 0; i <= 26; i++) {
            sections[i] = new ItemBuffer();
        }
        for (int i = 0; i < bucketCount; i++) {
            buckets[i] = new ItemBuffer();
        }
        store = null;
        try {
            store = RecordStore.openRecordStore(storeName, false);
        } catch (Exception e) {
            return null;
        }
        return store;
    }

    /**
     * Each record holds one serialized section. Its items are inserted with the record id, so the
     * section remembers which record to overwrite later. linkDays also registers their dates in
     * the day index. A record that fails to read or parse is skipped.
     */
    public final void loadEntries(boolean linkDays) {
        if (null != store) {
            NullRecordComparator comparator = new NullRecordComparator();
            RecordEnumeration enumeration;
            try {
                enumeration = store.enumerateRecords(null, comparator, false);
            } catch (Exception e) {
                return;
            }
            while (enumeration.hasNextElement()) {
                try {
                    int recordId = enumeration.nextRecordId();
                    byte[] record = store.getRecord(recordId);
                    ItemList list;
                    (list = new ItemList()).readFrom(record, 0, new OffsetTable());
                    for (int k = 0; k < list.items.length; k++) {
                        insertEntry(list.items[k], recordId);
                        if (linkDays == true) {
                            linkRecord(list.items[k]);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Picks the hash key with the same three-way rule findEntry uses: the first keyword when
     * license is empty, category when license is "00", and otherwise license itself. Each "00" hit
     * increments zeroSuffixCount.
     */
    private String getKey(HeaderBlock c) {
        String key;
        if (c.license.length() == 0) {
            key = c.keywords[0];
        } else if (c.license.equals("00")) {
            zeroSuffixCount++;
            key = c.category;
        } else {
            key = c.license;
        }
        return key;
    }

    /**
     * Only entries with flags 3 have a counterpart. For otherType 2 the result is a flags-3 entry
     * with the same category in the secondary store. Otherwise it is the main-store entry whose
     * first keyword matches, because blanking license makes findEntry key on keywords[0]; license
     * is restored afterwards.
     */
    public static HeaderBlock findOther(HeaderBlock c, int otherType) {
        if (c.flags != 3) {
            return null;
        }
        HeaderBlock contactB;
        if (otherType == 2) {
            contactB = ((ContactStore) Globals.secondaryStore).findByPhone(c, true);
        } else {
            String oldUid = c.license;
            c.license = "";
            contactB = ((ContactStore) Globals.mainStore).getEntry(c);
            c.license = oldUid;
        }
        return contactB;
    }

    /**
     * Adds each date whose day and month are both at least 1 to the shared day index. A flags-3
     * entry in the main store adds nothing when its secondary-store counterpart already has such a
     * primary date.
     */
    private void linkRecord(HeaderBlock h) {
        try {
            HeaderBlock another;
            if (h.flags == 3 && this == Globals.mainStore && (another = findOther(h, 2)) != null && another.primaryLink.month >= 1 && another.primaryLink.day >= 1) {
                return;
            }
            if (h.primaryLink != null && h.primaryLink.day >= 1 && h.primaryLink.month >= 1) {
                ((DayIndex) Globals.dayIndex).addEntry(h.primaryLink, h);
            }
            if (h.secondaryLink != null && h.secondaryLink.day >= 1 && h.secondaryLink.month >= 1) {
                ((DayIndex) Globals.dayIndex).addEntry(h.secondaryLink, h);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false for a duplicate (insertEntry gives -2) or on any exception. An entry with no
     * usable name gets section -1, indexing sections with it throws, and so it also returns false.
     * With writeOnly the section is only marked dirty for a later flush; otherwise its record is
     * rewritten now.
     */
    public final boolean saveEntry(HeaderBlock c, boolean writeOnly) {
        try {
            if (c.flags == 0) {
                c.flags = c.flags == 0 ? defaultType : c.flags;
            }
            int index;
            if ((index = insertEntry(c, 0)) >= 0) {
                linkRecord(c);
            } else if (index == -2) {
                return false;
            }
            if (true == writeOnly) {
                sections[index].dirty = 1;
                return true;
            }
            writeSection(index);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the list position for the letter section of the prefix, counting every entry of the
     * earlier sections. If that section has a named entry, the result is the number of earlier
     * entries. If it is empty, summing continues to the next non-empty section and the index of
     * its first entry is returned. Example: prefix "b" maps to section 2. With sizes 2 and 3 in
     * sections 0 and 1, section 2 empty and 4 in section 3, the result is -1+2+3+0+4-4+1 = 5. A
     * prefix longer than the name makes substring throw, and the position reached so far is
     * returned.
     */
    public final int indexOfPrefix(String prefix) {
        if (prefix.trim().length() == 0) {
            return -1;
        }

        // Starts at -1 so that adding one after the earlier sizes yields a zero-based index.
        int position = -1;
        int sec = letterIndex(prefix.charAt(0));
        try {
            for (int i = 0; i <= 26; i++) {
                if (sec == i && this.sections[sec].items.size() >= 1) {
                    // The comparison result is not used: the first named entry of the section gives the position
                    for (int j = 0; j < this.sections[sec].items.size(); j++) {
                        HeaderBlock c = (HeaderBlock) this.sections[sec].items.elementAt(j);
                        if (c.title != null && c.title.trim().length() >= 1) {
                            c.title.substring(0, prefix.length()).equalsIgnoreCase(prefix);
                            position++;
                            return position;
                        } else if (c.subtitle != null && c.subtitle.trim().length() >= 1) {
                            c.subtitle.substring(0, prefix.length()).equalsIgnoreCase(prefix);
                            position++;
                            return position;
                        } else if (c.keywords[0] != null && c.keywords[0].trim().length() >= 1) {
                            c.keywords[0].substring(0, prefix.length()).equalsIgnoreCase(prefix);
                            position++;
                            return position;
                        }
                    }
                } else {
                    position += this.sections[i].items.size();
                }
                // Turns the running total back into the first index of section i by subtracting
                // its size and adding the 1 that offsets the -1 start.
                if (i > sec && this.sections[i].items.size() >= 1) {
                    position = position - this.sections[i].items.size() + 1;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return position;
    }

    /**
     * Gives the zero-based position in the full alphabetical list: the sizes of all earlier
     * sections plus the index within c's own section, matched by identity. If c is not found, the
     * result is the index just past its section. c needs a non-blank name field, because a section
     * of -1 makes the lookup throw.
     */
    public final int positionOf(HeaderBlock c) {
        int position = 0;
        int sec = sectionOf(c);
        for (int i = 0; i <= sec - 1; i++) {
            position += sections[i].items.size();
        }
        for (int i = 0; i < sections[sec].items.size(); i++) {
            if ((HeaderBlock) sections[sec].items.elementAt(i) == c) {
                break;
            }
            position++;
        }

        return position;
    }

    /**
     * Searches the single bucket chosen by the same key rule as getKey and returns the first entry
     * whose key field is equal, together with its bucket and its index there. Returns null when
     * there is no match, or when a comparison throws.
     */
    public final EntryRef findEntry(HeaderBlock c) {
        EntryRef found = null;
        int i, hsh = 0;
        HeaderBlock contact = null;
        try {
            if (c.license.length() == 0) {
                hsh = hashBucket(c.keywords[0]);
                for (i = 0; i < buckets[hsh].items.size(); i++) {
                    if (((HeaderBlock) buckets[hsh].items.elementAt(i)).keywords[0].equals(c.keywords[0])) {
                        contact = (HeaderBlock) buckets[hsh].items.elementAt(i);
                        break;
                    }
                }
            } else if (c.license.equals("00")) {
                hsh = hashBucket(c.category);
                for (i = 0; i < buckets[hsh].items.size(); i++) {
                    if (((HeaderBlock) buckets[hsh].items.elementAt(i)).category.equals(c.category)) {
                        contact = (HeaderBlock) buckets[hsh].items.elementAt(i);
                        break;
                    }
                }
            } else {
                hsh = hashBucket(c.license);
                for (i = 0; i < buckets[hsh].items.size(); i++) {
                    if (((HeaderBlock) buckets[hsh].items.elementAt(i)).license.equals(c.license)) {
                        contact = (HeaderBlock) buckets[hsh].items.elementAt(i);
                        break;
                    }
                }
            }
            if (null != contact) {
                (found = new EntryRef()).contact = contact;
                found.bucket = hsh;
                found.index = i;
            }
        } catch (Exception e) {
        }
        return found;
    }

    /**
     * Starts from 5381 and, for each char, multiplies by 33 and adds the char, letting int
     * overflow wrap. It then folds the sign and takes the remainder by bucketCount. Example: "A"
     * gives 5381*33+65 = 177638, and 177638 % 50 = 38.
     */
    private int hashBucket(String s) {
        int hash = 5381;
        for (int i = 0; i < s.length(); i++) {
            hash = hash * 33 + s.charAt(i);
        }
        if (hash < 0) {
            hash = -hash;
        }
        return hash % bucketCount;
    }

    /**
     * Uses the first character of the first non-blank field among title, subtitle and keywords[0].
     * Returns -1 when all three are blank or null, or when reading them throws.
     */
    public final int sectionOf(HeaderBlock c) {
        int section = 0;
        try {
            if (c.title != null && c.title.trim().length() >= 1) {
                section = letterIndex(c.title.charAt(0));
                return section;
            } else if (c.subtitle != null && c.subtitle.trim().length() >= 1) {
                section = letterIndex(c.subtitle.charAt(0));
                return section;
            } else if (c.keywords[0] != null && c.keywords[0].trim().length() >= 1) {
                section = letterIndex(c.keywords[0].charAt(0));
                return section;
            } else {
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Returns -2 without changes when findEntry already finds the key. Returns -1 when the entry
     * has no name to file it under, and otherwise the section it was added to. The entry goes into
     * its bucket and into the section ahead of the first existing name that sorts equal or later,
     * which keeps sections ascending by sortName. For example, "Cat" inserted into ["Bob", "Dan"]
     * lands at index 1. A non-zero recordId, passed only by loadEntries, ties the section to its
     * stored record. An exception returns 0.
     */
    private int insertEntry(HeaderBlock c, int recordId) {
        try {
            if (null != findEntry(c)) {
                return -2;
            }
            int section, i;
            if ((section = sectionOf(c)) >= 0) {
                recordCount++;
                buckets[hashBucket(getKey(c))].items.addElement(c);
                boolean inserted = false;
                String name = sortName(c);
                for (i = 0; i < sections[section].items.size(); i++) {
                    if (name.compareTo(sortName((HeaderBlock) sections[section].items.elementAt(i))) <= 0) {
                        sections[section].items.insertElementAt(c, i);
                        inserted = true;
                        break;
                    }
                }
                if (inserted == false) {
                    sections[section].items.addElement(c);
                }
                if (recordId != 0) {
                    sections[section].recordId = recordId;
                }
            }
            return section;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Overwrites h1 with h2's fields. Within the same section, h1 is taken out of its section and
     * bucket, re-sorted by its new name, and added back under the bucket of h2's key (which h1
     * carries after copyFields); the section is then rewritten. When the section changes,
     * removeEntry updates the old section's record and saveEntry files h1 in the new one. h1 must
     * already be indexed, or the null from findEntry ends the method in the exception handler.
     */
    public final void replaceEntry(HeaderBlock h1, HeaderBlock h2) {
        try {
            int section = sectionOf(h1);
            int index = this.sections[section].items.indexOf(h1);
            EntryRef c1Bucket = findEntry(h1);
            int hashIndex1 = c1Bucket.bucket;
            int section2 = sectionOf(h2);
            int hashIndex2 = hashBucket(getKey(h2));
            if (section2 == section) {
                this.sections[section].items.removeElementAt(index);
                buckets[hashIndex1].items.removeElement(h1);
                // The day index is only rebuilt when h2 brings a valid primary date. h1 is
                // unlinked under its old dates first, so that it is not listed under both.
                if (h2.primaryLink != null && h2.primaryLink.day >= 1 && h2.primaryLink.month >= 1) {
                    unlinkRecord(h1);
                    h1.primaryLink = h2.primaryLink;
                    linkRecord(h1);
                }
                copyFields(h1, h2);
                // Linear scan for the first name that does not sort before h1's.
                int at = 0;
                while (at < this.sections[section].items.size() && sortName(h1).compareTo(sortName((HeaderBlock) this.sections[section].items.elementAt(at))) > 0) {
                    at++;
                }
                this.sections[section].items.insertElementAt(h1, at);
                buckets[hashIndex2].items.addElement(h1);
                writeSection(section2);
            } else {
                removeEntry(h1);
                copyFields(h1, h2);
                saveEntry(h1, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies field references from c2 into c1, so c1 keeps its identity in every index and day
     * list that points at it. keywords[0] is copied into c1's own array rather than sharing c2's
     * array.
     */
    private void copyFields(HeaderBlock c1, HeaderBlock c2) {
        try {
            c1.title = c2.title;
            c1.subtitle = c2.subtitle;
            c1.author = c2.author;
            c1.keywords[0] = c2.keywords[0];
            c1.primaryLink = c2.primaryLink;
            c1.secondaryLink = c2.secondaryLink;
            c1.category = c2.category;
            c1.language = c2.language;
            c1.encoding = c2.encoding;
            c1.format = c2.format;
            c1.level = c2.level;
            c1.license = c2.license;
        } catch (Exception e) {
        }
    }

    /**
     * Scans every bucket in turn for the first entry whose category equals c's; with mergedOnly
     * only flags-3 entries match. Bucket order, not name order, decides which of several matches
     * is returned.
     */
    public final HeaderBlock findByPhone(HeaderBlock c, boolean mergedOnly) {
        for (int i = 0; i < bucketCount; i++) {
            for (int j = 0; j < buckets[i].items.size(); j++) {
                HeaderBlock b = (HeaderBlock) buckets[i].items.elementAt(j);
                if (b.category.equals(c.category)) {
                    if (mergedOnly == false) {
                        return b;
                    } else if (mergedOnly == true && b.flags == 3) {
                        return b;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no entry matches, through the exception thrown by reading a null result.
     */
    public final HeaderBlock getEntry(HeaderBlock c) {
        try {
            EntryRef found = findEntry(c);
            return found.contact;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Merges an incoming entry into the stored one. When any "00" entry has been keyed, the
     * category bucket is first scanned for a "00" entry with the same category. Otherwise the
     * usual key lookup is used, and an unknown entry is saved as new with its section only marked
     * dirty. Nothing changes when title, subtitle and category already match and the stored
     * license is not "00".
     */
    public final void updateEntry(HeaderBlock c) {
        try {
            HeaderBlock zeroed = null;
            if (zeroSuffixCount >= 1) {
                int bucket = hashBucket(c.category);
                for (int k = 0; k < buckets[bucket].items.size(); k++) {
                    HeaderBlock b = (HeaderBlock) buckets[bucket].items.elementAt(k);
                    if (b.category.equals(c.category) && b.license.equals("00")) {
                        zeroed = b;
                        break;
                    }
                }
            }

            if (zeroed == null) {
                EntryRef g;
                if ((g = findEntry(c)) == null) {
                    saveEntry(c, true);
                    return;
                }
                zeroed = g.contact;
            }

            // section1 comes from the incoming name and section2 from the stored one, both
            // computed before the stored title is overwritten.
            int section1 = sectionOf(c);
            int section2 = sectionOf(zeroed);
            if (zeroed.title.equals(c.title) && zeroed.subtitle.equals(c.subtitle) && zeroed.category.equals(c.category) && !zeroed.license.equals("00")) {
                return; // No Modification
            }
            zeroed.title = c.title;
            zeroed.subtitle = c.subtitle;
            // The incoming object takes the stored flags and level, so it keeps them if it is
            // saved in the section-move branch below.
            c.flags = zeroed.flags;
            c.level = zeroed.level;
            this.sections[section1].dirty = 1;
            HeaderBlock updated;
            // Level 1 is set by replaceAll for server-backed lists. Such entries are queued for
            // the server with the entry as both old and new.
            if (zeroed.level == 1) {
                recordChange(zeroed, zeroed);
            }
            // On a section move, the stored object is dropped from its old section and bucket.
            // findEntry runs before license and category change, so it still finds the old key.
            // The incoming object c is then inserted in its place and its section only marked
            // dirty.
            if (section1 != section2) {
                this.sections[section2].items.removeElement(zeroed);
                this.sections[section2].dirty = 1;
                int idx2 = findEntry(zeroed).bucket;
                buckets[idx2].items.removeElement(zeroed);
                zeroed.license = c.license;
                zeroed.category = c.category;
                saveEntry(c, true);
            } else {
                zeroed.license = c.license;
                zeroed.category = c.category;
                if (zeroed.flags == 3) {
                    // Update the related entry in the main store
                    String oldUid = zeroed.license;
                    // Blanking license makes findEntry key on keywords[0] in the main store.
                    zeroed.license = "";
                    updated = ((ContactStore) Globals.mainStore).getEntry(zeroed);
                    zeroed.license = oldUid;
                    if (null != updated) {
                        ((ContactStore) Globals.mainStore).sections[sectionOf(updated)].dirty = 1;
                        updated.category = c.category;
                        recordChange(updated, updated);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the queued changes and resyncs. drainChanges yields null when nothing is queued, and
     * then nothing is sent. When changes were sent and the reply type is not 50, the in-memory
     * index is rebuilt from the store without day links. When the reply type is 50 or nothing was
     * queued, this store and the main store write their dirty sections and the buckets are rebuilt
     * from the sections. Returns null when nothing was queued, and otherwise the reply.
     */
    public final DataItem refresh(int n) {
        DataItem ret;
        (Globals.currentRequest = new RecordBlock()).header = drainChanges();
        ret = new DataItem();
        if (Globals.currentRequest.header != null && (ret = fetchIndex()).type != 50) {
            for (int i = 0; i <= 26; i++) {
                sections[i] = new ItemBuffer();
            }
            for (int i = 0; i < bucketCount; i++) {
                buckets[i] = new ItemBuffer();
            }
            loadEntries(false);
        }
        StatusNotifier.showStatus(n, "Please Wait your contacts are being updating", null);
        if (ret.type == 50 || Globals.currentRequest.header == null) {
            flush();
            ((ContactStore) Globals.mainStore).flush();
            // Reset before the rebuild, because getKey counts the "00" entries again as it re-keys
            // them.
            zeroSuffixCount = 0;
            for (int i = 0; i < bucketCount; i++) {
                buckets[i] = new ItemBuffer();
            }
            for (int i = 0; i < sections.length; i++) {
                for (int j = 0; j < sections[i].items.size(); j++) {
                    HeaderBlock c = (HeaderBlock) sections[i].items.elementAt(j);
                    buckets[hashBucket(getKey(c))].items.addElement(c);
                }
            }
        }
        pendingChanges = null;
        if (Globals.currentRequest.header == null) {
            return null;
        }
        return ret;
    }

    /**
     * Appends two items per change. The first is a new HeaderBlock with keywords, license,
     * category, title, subtitle and author nulled, carrying only the old entry's key: its first
     * keyword when its license is blank, otherwise its category. The second is the new entry
     * itself. A null old gives a first item whose key fields are all null.
     */
    public final void recordChange(HeaderBlock old, HeaderBlock n) {
        try {
            if (null == pendingChanges) {
                pendingChanges = new Vector();
            }
            HeaderBlock c1;
            (c1 = new HeaderBlock()).keywords = null;
            c1.license = null;
            c1.category = null;
            c1.title = null;
            c1.subtitle = null;
            c1.author = null;
            if (old != null) {
                if (old.license.trim().length() == 0) {
                    c1.keywords = new String[1];
                    c1.keywords[0] = old.keywords[0];
                } else {
                    if (old != null && old.license.trim().length() >= 1) {
                        c1.category = old.category;
                    }
                }
            }

            pendingChanges.addElement(c1);
            pendingChanges.addElement(n);
        } catch (Exception e) {
        }

    }

    /**
     * Posts Globals.currentRequest as request type 11 and parses the reply from offset 0. A null
     * reply leaves a fresh DataItem, and a failed send or parse sets type -1 with a message for
     * the user.
     */
    public final DataItem fetchIndex() {
        DataItem result = new DataItem();
        try {
            byte[] rawData;
            if ((rawData = buildRequest(11)) != null) {
                result.parse(rawData, 0, new OffsetTable());
            }
        } catch (Exception e) {
            result.type = -1;
            result.name = "GPRS Problem, Try Again or Check your GPRS settings";
        }
        return result;
    }

    /**
     * Returns null, with no network call, when the entry is not indexed here. Otherwise it
     * replaces Globals.currentRequest and sends request type 8 with a one-entry body in the
     * footer.
     */
    public final DataItem fetchEntry(HeaderBlock c) {
        DataItem result = new DataItem();
        try {
            if (null == findEntry(c)) {
                return null;
            }
            Globals.currentRequest = new RecordBlock();
            ItemList body;
            (body = new ItemList()).items = new HeaderBlock[1];
            body.items[0] = c;
            Globals.currentRequest.footer = body;
            result.parse(buildRequest(8), 0, new OffsetTable());
            return result;
        } catch (Exception e) {
            result.type = -1;
            result.name = "GPRS Problem,Please Try Again or Check your Settings";
            return result;
        }
    }

    /**
     * Copies the queued pairs, in order, into an ItemList and clears the queue. With no queue,
     * size() throws and the method returns null, which refresh treats as nothing to send.
     */
    public final ItemList drainChanges() {
        try {
            ItemList mobileCL = new ItemList();
            HeaderBlock[] aContacts = new HeaderBlock[pendingChanges.size()];
            for (int i = 0; i < pendingChanges.size(); i++) {
                aContacts[i] = (HeaderBlock) pendingChanges.elementAt(i);
            }
            mobileCL.items = aContacts;
            pendingChanges = null;
            return mobileCL;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Removes c from the day index under each of its valid dates, the reverse of linkRecord.
     */
    private void unlinkRecord(HeaderBlock c) {
        try {
            if (c.primaryLink.day >= 1 && c.primaryLink.month >= 1) {
                ((DayIndex) Globals.dayIndex).removeEntry(c.primaryLink, c);
            }
            if (c.secondaryLink.day >= 1 && c.secondaryLink.month >= 1) {
                ((DayIndex) Globals.dayIndex).removeEntry(c.secondaryLink, c);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when c is not in its section. Removing the last entry of a section deletes
     * that section's record and clears its id, so a later writeSection adds a new record;
     * otherwise the shrunken section is rewritten. The bucket entry is found through findEntry on
     * c's current key.
     */
    public final boolean removeEntry(HeaderBlock c) {
        try {
            int index = sectionOf(c);
            int idx = sections[index].items.indexOf(c);

            unlinkRecord(c);
            if (idx >= 0) {
                if (sections[index].items.size() == 1) {
                    store.deleteRecord(sections[index].recordId);
                    sections[index].recordId = 0;
                    sections[index].items.removeElementAt(idx);
                } else {
                    sections[index].items.removeElementAt(idx);
                    writeSection(index);
                }
                int bucketIndex = findEntry(c).bucket;
                buckets[bucketIndex].items.removeElement(c);
                recordCount--;
                return true;
            }
            return false;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Replaces the whole store with the given entries. If entries exist, their dates are removed
     * from the day index and the store is deleted; a failed delete returns false and loads
     * nothing. openStore then empties the indexes, and after a delete it finds no store. Each
     * entry is inserted write-only, and the single flush creates the store through ensureOpen and
     * writes every section.
     */
    public final boolean replaceAll(HeaderBlock[] contacts, boolean serverBacked) {
        boolean ret = true;
        try {
            if (recordCount >= 1) {
                try {
                    for (int i = 0; i < this.sections.length; i++) {
                        for (int j = 0; j < this.sections[i].items.size(); j++) {
                            this.unlinkRecord((HeaderBlock) this.sections[i].items.elementAt(j));
                        }
                    }
                } catch (Exception e) {
                }
                ret = resetStore();
            }
            if (ret == true) {
                openStore();
                for (int i = 0; i < contacts.length; i++) {
                    if (serverBacked) {
                        // Marks each entry level 1, which makes updateEntry queue later changes to
                        // it.
                        contacts[i].level = 1;
                    }
                    saveEntry(contacts[i], true);
                }
                flush();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * ensureOpen runs first, so a missing store is created before the dirty sections are written
     * and their flags cleared.
     */
    public final void flush() {
        ensureOpen();
        for (int j = 0; j <= 26; j++) {
            if (sections[j].dirty == 1) {
                writeSection(j);
                sections[j].dirty = 0;
            }
        }
    }

    /**
     * Serializes the whole section as one ItemList, sizing the buffer with byteSize before
     * writeTo. A section without a record id gets a new record and keeps its id; otherwise its
     * record is overwritten. Any failure is caught and the method returns.
     */
    private void writeSection(int index) {
        try {
            Vector cache;
            if ((cache = this.sections[index].items) == null) {
                return;
            }
            ItemList mainProps = new ItemList();
            HeaderBlock[] contactz = new HeaderBlock[cache.size()];
            cache.copyInto(contactz);
            mainProps.items = contactz;
            int len = mainProps.byteSize();
            byte[] buf = new byte[len];
            mainProps.writeTo(buf, 0);

            if (0 == this.sections[index].recordId) {
                if (store == null) {
                    ensureOpen();
                }
                int recordNumber = store.addRecord(buf, 0, buf.length);
                this.sections[index].recordId = recordNumber;
            } else {
                int record = this.sections[index].recordId;
                store.setRecord(record, buf, 0, buf.length);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Maps A to Z in either case to 1 to 26, and everything else to 0. Example: 'c' is 99, and 99
     * - 32 - 64 = 3; 'C' is 67, and 67 - 64 = 3.
     */
    private static int letterIndex(char c) {
        int index;
        char firstLetter = c;
        if (firstLetter >= 'a' && firstLetter <= 'z') {
            index = firstLetter - 32 - 64;
        } else if (firstLetter >= 'A' && firstLetter <= 'Z') {
            index = firstLetter - 64;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * Gives title plus subtitle when a title exists, else subtitle, else the first keyword.
     * Callers compare names with String.compareTo, so the order is case-sensitive. Title and
     * subtitle must be non-null, because trim is called on them.
     */
    private static String sortName(HeaderBlock c) {
        String name;
        if (c.title.trim().length() >= 1) {
            name = c.title.trim() + " " + c.subtitle.trim();
        } else if (c.subtitle.trim().length() >= 1) {
            name = c.subtitle.trim();
        } else {
            name = c.keywords[0];
        }
        return name;
    }

    /**
     * Unlike openStore, this creates the store when it is missing and leaves the indexes alone; a
     * failure leaves store null.
     */
    private void ensureOpen() {
        if (null == store) {
            try {
                store = RecordStore.openRecordStore(storeName, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Frames Globals.currentRequest as a 4-byte header from Codec.encodeLength followed by the
     * serialized request, so a 120-byte request gives a 124-byte buffer. Login, request type,
     * version and installation id go in the query string, and the password goes to HttpClient.
     * Returns whatever HttpClient.send returns.
     */
    private static byte[] buildRequest(int requestType) throws java.io.IOException {
        byte[] result = null;
        String url = new StringBuffer().append(AppConfig.serverUrl).append("/Handle_Request.php").toString();
        int bodySize = Globals.currentRequest.serializedSize();
        byte[] buffer = new byte[bodySize + 4];
        // The request is written from offset 4 so that the length header fills bytes 0 to 3.
        Globals.currentRequest.writeTo(buffer, 4);
        byte[] head = Codec.encodeLength(bodySize);
        for (int i = 0; i < 4; i++) {
            buffer[i] = head[i];
        }
        String fullUrl = new StringBuffer().append(url)
                .append("?user_login=").append(InputScreen.encodeParam(AppConfig.userLogin))
                .append("&Request_Type=").append(requestType)
                .append("&version=").append(AppConfig.version)
                .append("&installation_id=").append(AppConfig.installationId).toString();

        HttpClient cp = new HttpClient(AppConfig.password);

        result = cp.send(fullUrl, buffer, AppConfig.dialog, null);

        return result;
    }
}
