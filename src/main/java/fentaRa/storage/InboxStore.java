/*
 * Keeps inbox notes in an RMS record store named "Inbox" and mirrors them in a ring of in-memory
 * slots. open() must run first: it fills the slots and opens or creates the store. load() rebuilds
 * slots, highest sequence and currentIndex from stored records, while add() and update() write
 * encoded notes back.
 */
package fentaRa.storage;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import protocol.OffsetTable;

/* The Inbox */
public final class InboxStore {
    public int currentIndex;
    /**
     * Highest sequence handed out; -1 means none, so the first add on an empty inbox gets sequence
     * 0.
     */
    private int lastSequence;
    private RecordStore store;
    public Slot[] slots;

    public InboxStore() {
        store = null;
        // Ring of inboxSize slots, where a note with sequence s lives in slot s % inboxSize.
        slots = new Slot[Globals.inboxSize];
        lastSequence = -1;
        currentIndex = 0;
    }

    public final void open() {
        for (int i = 0; i < Globals.inboxSize; i++) {
            this.slots[i] = new Slot();
        }
        try {
            // Opening with false fails on a missing store, and the handler below then creates it.
            this.store = RecordStore.openRecordStore("Inbox", false);
        } catch (RecordStoreNotFoundException e) {
            try {
                this.store = RecordStore.openRecordStore("Inbox", true);
            } catch (Exception e1) {
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    public final void load() {
        if (null != this.store) {
            try {
                RecordEnumeration enumeration = this.store.enumerateRecords(null, null, false);
                if (enumeration.hasNextElement()) {
                    // With records present, counting restarts at 0 and is raised to the largest
                    // stored sequence.
                    this.lastSequence = 0;
                }
                while (enumeration.hasNextElement()) {
                    int recordId = enumeration.nextRecordId();
                    byte[] record = this.store.getRecord(recordId);
                    Note note;
                    (note = new Note()).readFrom(record, 0, new OffsetTable());
                    this.slots[note.sequence % Globals.inboxSize].note = note;
                    this.slots[note.sequence % Globals.inboxSize].recordId = recordId;
                    if (this.lastSequence < note.sequence) {
                        this.lastSequence = note.sequence;
                    }
                    // Ends as the slot of the newest note, where NoteIterator starts its walk.
                    this.currentIndex = this.lastSequence % Globals.inboxSize;
                }
                enumeration.destroy();
            } catch (Exception e) {
            }
        }
    }

    // Add a note to the inbox
    public final boolean add(Note note) {
        try {
            byte[] data = null;
            ++this.lastSequence;
            note.sequence = this.lastSequence;
            data = new byte[note.sizeOf()];
            note.writeTo(data, 0);
            // Once inboxSize records exist, the oldest record is overwritten in place. With 5
            // slots, for example, sequence 7 replaces sequence 2 in slot 2.
            if (this.store.getNumRecords() < Globals.inboxSize) {
                int recordId = this.store.addRecord(data, 0, data.length);
                // Only a new record's ID needs saving; an overwritten slot keeps the ID it already
                // has.
                this.slots[this.lastSequence % Globals.inboxSize].recordId = recordId;
            } else {
                this.store.setRecord(this.slots[this.lastSequence % Globals.inboxSize].recordId, data, 0, data.length);
            }
            return true;
        } catch (Exception e) {
            // Any failure, including a store that never opened, returns false after the sequence
            // counter has already advanced.
            return false;
        }
    }

    // Mark a note with status 1 and save it
    public final void update(Note note) {
        try {
            note.status = 1;
            byte[] data = new byte[note.sizeOf()];
            note.writeTo(data, 0);
            // The record is found through the slot for the note's sequence, so the note needs a
            // sequence from load or add.
            this.store.setRecord(this.slots[note.sequence % Globals.inboxSize].recordId, data, 0, data.length);
        } catch (Exception e) {
        }
    }
}
