package fentaRa;

import static fentaRa.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cardserver.State;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    /**
     * START, then Setting: a name is required; the mobile number is verified by the SMS the app
     * sends to itself on its port; the account gets name, Email Id and number; ID shows name and password.
     */
    @Test
    public void a_createAccountInSettingWithSmsThenId() throws Exception {
        System.setProperty("sms.ownNumber", "9876543210");
        boot();
        press(FIRE);
        waitFor("Tap the Icons");
        press(RIGHT_SOFT, LEFT_SOFT, DOWN, DOWN, FIRE, DOWN, FIRE); // Option, Setting, the mobile number
        type("9876543210");
        press(RIGHT, RIGHT, DOWN, FIRE);
        type("ann@example.com");
        press(RIGHT_SOFT);
        waitFor("Please Enter  your Full Name");
        press(RIGHT_SOFT, LEFT, DOWN, FIRE);
        type("Ann Lee");
        press(RIGHT, RIGHT_SOFT);
        waitFor("Your account details have been saved");
        State.Account ann = server.account("ann@example.com");
        for (int i = 0; i < 50 && !ann.verified; i++) {
            Thread.sleep(100);
        }
        assertTrue(ann.verified);
        assertEquals("Ann Lee 9876543210", ann.name + " " + ann.mobile);
        press(RIGHT_SOFT, LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
        waitFor("Full Name:Ann Lee Password is " + ann.password);
    }

    /** The mailbox login of the contact import: a wrong password is told; the right one brings the mailbox's contacts. */
    @Test
    public void b_mailboxImportWithWrongThenRightPassword() throws Exception {
        State.Account box = server.addAccount("box-phone", "box@example.com", "boxpw");
        server.addContact(box, State.EMAIL_CONTACTS, contact("Zoe", "zoe@example.com", "", ""));
        press(RIGHT_SOFT, RIGHT, RIGHT, RIGHT_SOFT, RIGHT, RIGHT_SOFT, FIRE); // Contacts, Gmail, ImportContacts
        type("box@example.com");
        press(DOWN, FIRE);
        type("wrong");
        press(RIGHT_SOFT);
        waitFor("The password for box@example.com is wrong");
        press(RIGHT_SOFT, FIRE);
        type("boxpw");
        press(RIGHT_SOFT);
        waitFor("contacts imported from box@example.com");
        assertEquals("Zoe", ((ContactStore) Globals.mainStore).getEntry(contact("", "zoe@example.com", "", "")).title);
    }
}
