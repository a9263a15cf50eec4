package fentaRa;

import static org.junit.Assert.*;

import org.junit.Test;

import core.AppConfig;

public class SendRulesTest {
    /**
     * Birthday cards go to one recipient at a time here; a user without a name gives one before
     * the first card; with the server gone the send fails with a message.
     */
    @Test
    public void recipientCapNamePromptAndUnreachableServer() throws Exception {
        Phone.boot();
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
        assertEquals("Tom Test", Phone.server.sentCards().get(0).from.name);

        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Balloons");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:");
        Phone.press(Phone.RIGHT_SOFT);
        SendCardTest.focus("Anna Berg");
        Phone.press(Phone.FIRE);
        Phone.server.stop();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("GPRS Problem, Please Try Again or Check your Settings");
        assertEquals(1, Phone.server.sentCards().size());
    }
}
