package fentaRa;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cardserver.State;
import core.AppConfig;
import protocol.HeaderBlock;

/** The rules of the recipient picker and of sending; one phone for all, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SendRulesTest {
    /** Birthday cards go to one recipient at a time here; a user without a name gives one first. */
    @Test
    public void a_recipientCapAndNamePrompt() throws Exception {
        Phone.boot();
        State.Account me = Phone.account(Phone.server.installations().get(0).id);
        HeaderBlock fay = Phone.contact("Fay", "fay@example.com", "", "");
        fay.primaryLink.day = 9;
        fay.primaryLink.month = 3;
        Phone.server.addContact(me, State.EMAIL_CONTACTS, fay);
        Phone.server.addContact(me, State.EMAIL_CONTACTS, Phone.contact("Gil", "gil@example.com", "", ""));
        Phone.server.catalog().occasions[3].value = "1"; // Birthday
        SendCardTest.pickerWithPhoneBook();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("More than 1 Receipients is not Supported to Select at a time");
        Phone.press(Phone.RIGHT_SOFT);
        AppConfig.flag = 2; // as START leaves it when the JAD names the phone's number
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("This name will be displayed when the receipient receives your card.");
        Phone.press(Phone.FIRE);
        Phone.type("Tom Test");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Your card Balloons reached 1 of 1 recipients");
        assertEquals("Anna", Phone.server.sentCards().get(0).rows[0].title);
        assertEquals("Tom Test", me.name);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Valentine's Day");
    }

    /** Asking for birthdays takes only contacts whose birthday isn't known. */
    @Test
    public void b_knownBirthdayIsNotAsked() throws Exception {
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        Phone.waitFor("Fay  9 March");
        Phone.press(Phone.DOWN, Phone.FIRE); // Ask BDay (Click Here)
        SendCardTest.focus("Anna Berg");
        Phone.press(Phone.RIGHT); // Email List
        SendCardTest.focus("Fay");
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.RIGHT_SOFT);
        Phone.waitFor("Your birthday question went to 1 contacts");
        assertEquals("1000 Gil", Phone.server.sentCards().get(1).cardId + " " + Phone.server.sentCards().get(1).rows[0].title);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Valentine's Day");
    }

    /** With the server gone the send fails with a message. */
    @Test
    public void c_unreachableServer() throws Exception {
        Phone.press(Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Balloons");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:");
        Phone.press(Phone.RIGHT_SOFT);
        SendCardTest.focus("Fay"); // the picker opens on the tab last used
        Phone.press(Phone.FIRE);
        Phone.server.stop();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("GPRS Problem, Please Try Again or Check your Settings");
        assertEquals(2, Phone.server.sentCards().size());
    }
}
