package fentaRa;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import cardserver.State;
import core.AppConfig;

public class SendCardTest {
    /** Waits for the focus on the item that shows the text. */
    static void focus(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !Phone.focused().contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(Phone.focused(), Phone.focused().contains(text));
    }

    /** From the start page: EveryDay Cards, Birthday, the first card, Send; imports the phone book. */
    static void pickerWithPhoneBook() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Balloons");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Select Recipient");
        Phone.press(Phone.FIRE);
        Phone.waitFor("successfully read");
        Phone.press(Phone.RIGHT_SOFT);
        focus("Anna Berg");
    }

    /**
     * Anna and Ben from the phone book, Eve from the e-mail list, Fay from Facebook. The SMS go
     * out, the network is gone for the delivery report, and the report goes with the sync after a
     * restart.
     */
    @Test
    public void sendsFromThreeTabsAndReportsSmsAfterRestart() throws Exception {
        Phone.boot();
        State.Account me = Phone.account(Phone.server.installations().get(0).id);
        Phone.server.addContact(me, State.EMAIL_CONTACTS, Phone.contact("Eve", "eve@example.com", "", ""));
        Phone.server.addContact(me, State.FACEBOOK_CONTACTS, Phone.contact("Fay", null, "", "fb-7"));
        pickerWithPhoneBook();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE); // Anna, Ben
        Phone.press(Phone.RIGHT); // Email List
        focus("Eve");
        Phone.press(Phone.FIRE, Phone.RIGHT); // FaceBook
        focus("Fay");
        Phone.press(Phone.FIRE);
        File sms = new File(Files.createTempDirectory("sms").toFile(), "sent");
        new ProcessBuilder("mkfifo", sms.getPath()).start().waitFor();
        System.setProperty("sms.sentLog", sms.getPath()); // the first SMS waits until it is read
        Phone.press(Phone.RIGHT_SOFT);
        while (Phone.server.sentCards().isEmpty()) {
            Thread.sleep(100);
        }
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppConfig.serverUrl = "http://localhost:" + closed.getLocalPort();
        RandomAccessFile out = new RandomAccessFile(sms, "rw");
        assertTrue(out.readLine().startsWith("sms://+15550102\tHi! "));
        assertTrue(out.readLine().startsWith("sms://+15550101\tHi! "));
        Phone.waitFor("0 to Inbox, 2 by e-mail, 2 by SMS, 1 not allowed on Facebook");
        AppConfig.serverUrl = Phone.server.url();
        State.SentCard sent = Phone.server.sentCards().get(0);
        assertEquals("Ben Anna Eve Fay", sent.rows[0].title + " " + sent.rows[1].title + " " + sent.rows[2].title
            + " " + sent.rows[3].title);
        assertFalse(sent.reported);
        Phone.restart("Dated Ocassions");
        assertTrue(sent.reported);
        assertEquals(1, sent.rows[0].flags);
        assertEquals(1, sent.rows[1].flags);
        assertEquals(9, me.credits); // Ben's SMS: he has no e-mail
        assertEquals(0, RecordStore.openRecordStore("UserCreadits", false).getNumRecords());
    }
}
