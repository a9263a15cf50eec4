/*
 * Walks every contact in a ContactStore one per call, keeping its section and item position in
 * fields between calls so each nextContact call resumes where the last one stopped; reset restarts
 * from the first section.
 */
package fentaRa.storage;

public final class ContactCursor {
    private int groupIndex = 0;
    private int itemIndex = 0;
    private protocol.HeaderBlock current = null;

    public final void reset() {
        this.groupIndex = 0;
        this.itemIndex = 0;
        this.current = null;
    }

    /**
     * Sections of sizes 2, 0 and 1 yield s0[0], s0[1], s2[0], then null. Empty sections and null
     * entries are skipped, and any exception also ends with null.
     */
    public final protocol.HeaderBlock nextContact(ContactStore store) {
        try {
            while (this.groupIndex < store.sections.length) {
                if (store.sections[this.groupIndex].items.size() != 0) {
                    protocol.HeaderBlock contact = (protocol.HeaderBlock) store.sections[this.groupIndex].items.elementAt(this.itemIndex);
                    if (store.sections[this.groupIndex].items.size() <= this.itemIndex + 1) {
                        this.itemIndex = 0;
                        this.groupIndex++;
                    } else {
                        this.itemIndex++;
                    }
                    if (contact != null) {
                        return contact;
                    }
                } else {
                    this.groupIndex++;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
