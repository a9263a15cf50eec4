package fentaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cardserver.State;
import core.AppConfig;
import core.Codec;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import fentaRa.storage.ItemList;
import fentaRa.storage.RecordBlock;
import protocol.HeaderBlock;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SyncTest {
    private static State.Account me;

    /** The account has contacts in two folders and a card from a friend: the sync brings them. */
    @Test
    public void a_syncStoresContactsAndInboxNotes() throws Exception {
        Phone.boot();
        me = Phone.account(AppConfig.installationId);
        State.Account friend = Phone.account("friend-1");
        synchronized (Phone.server) {
            me.mobile = "5550001";
            friend.name = "Fred Stone";
        }
        RecordBlock card = new RecordBlock();
        card.sequence = 101;
        card.header = new ItemList();
        card.header.items = new HeaderBlock[] {Phone.contact("Me", null, "5550001", "00")};
        byte[] body = new byte[card.serializedSize() + 4];
        card.writeTo(body, 4);
        System.arraycopy(Codec.encodeLength(body.length - 4), 0, body, 0, 4);
        Phone.post("Request_Type=3&installation_id=friend-1", body);
        Phone.server.addContact(me, State.EMAIL_CONTACTS, Phone.contact("Zoe", "zoe@example.com", "", ""));
        Phone.server.addContact(me, State.PHONE_CONTACTS, Phone.contact("Xavier", null, "5552222", "00"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        Phone.waitFor("Fireworks card from Fred Stone\nFred Stone");
        assertEquals("Zoe", ((ContactStore) Globals.mainStore).getEntry(Phone.contact("", "zoe@example.com", "", "")).title);
        assertEquals("Xavier", ((ContactStore) Globals.secondaryStore).findByName(Phone.contact("", null, "5552222", "00"), false).title);
        assertEquals(me.password, AppConfig.password); // the phone had none: the sync gave it
    }

    /** With another password on the server the sync gets "Auth Fails" and the app goes no further. */
    @Test
    public void b_authFailsKeepsTheLoadingScreen() throws Exception {
        synchronized (Phone.server) {
            me.password = "changed";
        }
        String shown = Phone.restart("Loading");
        assertTrue(shown, shown.contains("Loading"));
        assertFalse(shown, shown.contains("Dated Ocassions"));
    }
}
