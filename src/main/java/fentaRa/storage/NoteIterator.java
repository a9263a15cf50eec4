/*
 * Walks the inbox ring backwards from the newest slot, wrapping from 0 to the last slot, and skips
 * notes with null text, the state open() leaves unused slots in. It returns null after inboxSize
 * slots or on any error.
 */
package fentaRa.storage;

/* Inbox iterator */
public final class NoteIterator {
    private int index;
    private Note current;
    private int visited;

    public NoteIterator() {
        this.current = null;
        this.visited = 0;
        this.index = ((InboxStore)Globals.inbox).currentIndex;
    }

    // Returns the next note from the inbox
    public final Note next() {
        try {
            do {
                if (Globals.inboxSize <= this.visited) {
                    return null;
                }
                this.current = ((InboxStore)Globals.inbox).slots[this.index].note;
                --this.index;
                ++this.visited;
                if (this.index < 0) {
                    this.index = Globals.inboxSize - 1;
                }
            } while (this.current.text == null);
            return this.current;
        } catch (Exception e) {
            return null;
        }
    }
}
