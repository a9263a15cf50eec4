package fentaRa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cardserver.State;
import core.AppConfig;
import fentaRa.storage.ContactStore;

public class SyncTest {
    private static ContactStore stored(String name, int type) {
        ContactStore store = new ContactStore(name, type);
        store.openStore();
        store.loadEntries(true);
        return store;
    }

    /** The first sync gives the phone its password; contacts added on the server come with the next start's sync. */
    @Test
    public void syncStoresPasswordAndContactFolders() throws Exception {
        Phone.boot();
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        State.Account me = Phone.server.account(AppConfig.installationId);
        assertEquals(me.password, AppConfig.password); // the phone had none: the sync gave it
        Phone.server.addContact(me, State.EMAIL_CONTACTS, Phone.contact("Zoe", "zoe@example.com", "", ""));
        Phone.server.addContact(me, State.PHONE_CONTACTS, Phone.contact("Xavier", null, "5552222", "00"));
        Phone.restart("Tap the Icons");
        assertEquals("Zoe", stored("Contacts", 1).getEntry(Phone.contact("", "zoe@example.com", "", "")).title);
        assertEquals("Xavier", stored("AddressBookContact", 2).findByPhone(Phone.contact("", null, "5552222", "00"), false).title);
    }
}
