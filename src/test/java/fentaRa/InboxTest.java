package fentaRa;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import cardserver.State;
import fentaRa.storage.ItemList;
import fentaRa.storage.Note;
import fentaRa.storage.RecordBlock;
import protocol.HeaderBlock;
import protocol.OffsetTable;

public class InboxTest {
    private static int status(int record) throws Exception {
        Note n = new Note();
        n.readFrom(RecordStore.openRecordStore("Inbox", false).getRecord(record), 0, new OffsetTable());
        return n.status;
    }

    /** Fred, another account, sends a card to this phone's number before its first sync. */
    @Test
    public void listsReceivedCardOpensItAndMarksItRead() throws Exception {
        Phone.boot();
        State.Account me = Phone.account(Phone.server.installations().get(0).id);
        State.Account fred = Phone.account("fred-phone");
        synchronized (Phone.server) {
            me.mobile = "5550999";
            fred.name = "Fred Friend";
        }
        RecordBlock send = new RecordBlock();
        send.sequence = 101; // Fireworks
        send.header = new ItemList();
        send.header.items = new HeaderBlock[] {Phone.contact("Me", null, "5550999", "")};
        byte[] body = new byte[send.serializedSize() + 4];
        send.writeTo(body, 4);
        Phone.post("Request_Type=3&installation_id=fred-phone", body);
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        Phone.waitFor("Fireworks card from Fred Friend\nFred Friend\n");
        assertEquals(0, status(1));
        Phone.press(Phone.DOWN, Phone.DOWN);
        SendCardTest.focus("Fireworks card from Fred Friend");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:0");
        assertEquals(1, status(1));
    }
}
