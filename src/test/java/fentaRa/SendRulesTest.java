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
    /** Birthday cards go to one recipient at a time here. */
    @Test
    public void a_recipientCap() throws Exception {
        Phone.boot();
        Phone.server.catalog().occasions[3].value = "1"; // Birthday
        SendCardTest.pickerWithPhoneBook();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("More than 1 Receipients is not Supported to Select at a time");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.waitFor("Your card Balloons reached 1 of 1 recipients");
        assertEquals("Anna", Phone.server.sentCards().get(0).rows[0].title);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Valentine's Day");
    }

    /** Asking for birthdays takes only contacts whose birthday isn't known. */
    @Test
    public void b_knownBirthdayIsNotAsked() throws Exception {
        State.Account me = Phone.server.account(AppConfig.installationId);
        HeaderBlock fay = Phone.contact("Fay", "fay@example.com", "", "fb-1");
        fay.primaryLink.day = 9;
        fay.primaryLink.month = 3;
        Phone.server.addContact(me, State.FACEBOOK_CONTACTS, fay);
        Phone.server.addContact(me, State.FACEBOOK_CONTACTS, Phone.contact("Gil", "gil@example.com", "", "fb-2"));
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.FIRE, Phone.FIRE); // Contacts: FaceBook's import prompt
        Phone.waitFor("2 Facebook contacts imported");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        Phone.waitFor("Fay  9 March");
        Phone.press(Phone.DOWN, Phone.FIRE); // Ask BDay (Click Here)
        SendCardTest.focus("Anna Berg");
        Phone.press(Phone.RIGHT, Phone.RIGHT); // FaceBook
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
    }
}
