package fentaRa;

import static fentaRa.Phone.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cardserver.State;
import core.AppConfig;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import protocol.HeaderBlock;

/** Job 9: the contacts of the home page's Contacts icon. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {
    static State.Account me;

    static List<HeaderBlock> folder(int f) {
        synchronized (server) {
            return me.folders.get(f);
        }
    }

    /** Waits up to 5 s for the focus on the row. */
    static void focusOn(String row) throws InterruptedException {
        for (int i = 0; i < 50 && !focused().equals(row + "\n"); i++) {
            Thread.sleep(100);
        }
        assertEquals(row + "\n", focused());
    }

    /** Fills the focused form field through the phone's text box. */
    static void enter(String text) throws Exception {
        press(FIRE);
        type(text);
    }

    /** Points the app at a port where nothing listens; server.url() brings the server back. */
    static void noConnection() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppConfig.serverUrl = "http://localhost:" + closed.getLocalPort();
    }

    /** The picker takes the rows that the Contacts page's UpdateContactList read: Anna and Chloe get the card. */
    @Test
    public void a_importOnContactsPageThenSendPicksFromIt() throws Exception {
        boot();
        press(FIRE);
        waitFor("Tap the Icons");
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, FIRE); // Contacts, the phone book's import prompt
        waitFor("successfully read from the Address book");
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, LEFT_SOFT, DOWN, DOWN, FIRE); // OK, Contacts, Option: UpdateContactList
        waitFor("successfully read from the Address book");
        me = server.account(AppConfig.installationId);
        press(RIGHT_SOFT, RIGHT, DOWN, FIRE); // OK, EveryDay Cards, Birthday
        waitFor("Balloons");
        press(FIRE);
        waitFor("Price:");
        press(RIGHT_SOFT); // Send
        SendCardTest.focus("Anna Berg");
        press(FIRE, DOWN, DOWN, FIRE, RIGHT_SOFT); // Anna, Chloe, Done
        waitFor("Your card Balloons reached 2 of 2 recipients");
        press(RIGHT_SOFT);
    }

    @Test
    public void b_jumpAddAndDeleteOnServer() throws Exception {
        press(RIGHT, RIGHT, DOWN);
        waitFor("Anna Berg\nBen Carter\nChloe \nDavid Evans\n");
        press('3'); // DEF: the first contact under D
        focusOn("David Evans");
        press(RIGHT_SOFT); // AddEmailContact
        waitFor("Add New Contact");
        enter("Zoe");
        press(DOWN, DOWN, DOWN);
        enter("zoe@example.com");
        noConnection();
        press(RIGHT_SOFT); // Add
        waitFor("GPRS Problem");
        AppConfig.serverUrl = server.url();
        press(RIGHT_SOFT, RIGHT_SOFT); // OK, Add again
        waitFor("1 contact has been saved");
        assertEquals("zoe@example.com", folder(State.EMAIL_CONTACTS).get(0).keywords[0]);
        press(RIGHT_SOFT, LEFT_SOFT); // OK, Back
        press(RIGHT, RIGHT, DOWN, RIGHT); // Contacts, the Email List
        focusOn("Zoe ");
        press(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // Option: Delete
        waitFor("Your contact has been removed");
        assertTrue(folder(State.EMAIL_CONTACTS).isEmpty());
        assertEquals(0, ((ContactStore) Globals.mainStore).recordCount);
    }

    /** The card went to two of the four: the sync at the next start keeps all four. */
    @Test
    public void c_phoneBookKeptAfterRestart() throws Exception {
        String shown = restart("Dated Ocassions", RIGHT, RIGHT, DOWN);
        assertTrue(shown, shown.contains("Anna Berg\nBen Carter\nChloe \nDavid Evans\n"));
    }
}
