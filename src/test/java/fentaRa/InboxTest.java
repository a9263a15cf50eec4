/*
 * Checks that a card another account sends to this phone reaches the Inbox through the sync of a
 * later start.
 */
package fentaRa;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import cardserver.State;
import core.AppConfig;
import fentaRa.storage.Note;
import protocol.OffsetTable;

public class InboxTest {
    /**
     * Decodes one Inbox record from offset 0 with a fresh offset table; record ids start at 1.
     */
    private static Note note(int record) throws Exception {
        Note n = new Note();
        n.readFrom(RecordStore.openRecordStore("Inbox", false).getRecord(record), 0, new OffsetTable());
        return n;
    }

    /** Fred, another account, sends a card to this phone's account: the next start's sync brings it. */
    @Test
    public void listsReceivedCardOpensItAndMarksItRead() throws Exception {
        Phone.boot();
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        State.Account fred = Phone.server.addAccount("fred-phone", "", "");
        synchronized (Phone.server) {
            fred.name = "Fred Friend";
        }
        Phone.server.sendCard(fred, Phone.server.catalog().card(101), Phone.server.account(AppConfig.installationId));
        // The restarted run writes to the same record stores, so note reads what it stored after
        // opening the card.
        String shown = Phone.restart("Tap the Icons", Phone.RIGHT_SOFT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN,
            Phone.DOWN, Phone.FIRE); // Inbox, the card
        assertTrue(shown, shown.contains("Price:0"));
        assertEquals("Fireworks card from Fred Friend 1", note(1).text + " " + note(1).status);
    }
}
