package fentaRa;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

import cardserver.State;
import core.AppConfig;
import protocol.HeaderBlock;

public class SendCardTest {
    static HeaderBlock contact(String first, String email, String phone, String uid) {
        HeaderBlock h = new HeaderBlock();
        h.title = first;
        h.keywords = email == null ? new String[0] : new String[] {email};
        h.category = phone;
        h.license = uid;
        h.byteSize();
        return h;
    }

    /** Opens a card of EveryDay Cards, Birthday, and chooses Send. */
    static void openCardToSend() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Balloons");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Select Recipient");
    }

    /**
     * Anna and Ben from the phone book, Eve from the e-mail list, Fay from Facebook; the SMS go
     * out, the delivery report can't reach the server and goes with the sync after a restart.
     */
    @Test
    public void sendsToThreeTabsAndReportsSmsAfterRestart() throws Exception {
        Phone.boot();
        State.Account me = Phone.account(Phone.server.installations().get(0).id);
        Phone.server.addContact(me, State.EMAIL_CONTACTS, contact("Eve", "eve@example.com", "", ""));
        Phone.server.addContact(me, State.FACEBOOK_CONTACTS, contact("Fay", null, "", "fb-7"));
        openCardToSend();
        Phone.press(Phone.FIRE);
        Phone.waitFor("successfully read");
        Phone.press(Phone.RIGHT_SOFT); System.out.println("F0 " + Phone.focused());
        Phone.press(Phone.FIRE); System.out.println("F1 " + Phone.focused());
        Phone.press(Phone.DOWN); System.out.println("F2 " + Phone.focused());
        Phone.press(Phone.FIRE); System.out.println("F3 " + Phone.focused());
        Phone.press(Phone.UP, Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.FIRE); // Eve
        Phone.press(Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.FIRE); // Fay
        File sms = new File(Files.createTempDirectory("sms").toFile(), "sent");
        new ProcessBuilder("mkfifo", sms.getPath()).start().waitFor();
        System.setProperty("sms.sentLog", sms.getPath()); // the first SMS waits until it is read
        Phone.press(Phone.RIGHT_SOFT);
        while (Phone.server.sentCards().isEmpty()) {
            Thread.sleep(100);
        }
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppConfig.serverUrl = "http://localhost:" + closed.getLocalPort(); // the network goes
        RandomAccessFile out = new RandomAccessFile(sms, "rw");
        String l1 = out.readLine(); System.out.println("L1 " + l1 + "\nL2 " + out.readLine() + "\n" + Phone.text()); Thread.sleep(2000); System.out.println(Phone.text()); for (State.SentCard c : Phone.server.sentCards()) for (HeaderBlock r : c.rows) System.out.println(r.title + " k=" + java.util.Arrays.toString(r.keywords) + " c=" + r.category + " d=" + r.description + " f=" + r.format);
        assertTrue(out.readLine().startsWith("sms://+15550102\tHi! "));
        Phone.waitFor("2 by e-mail, 2 by SMS, 1 not allowed on Facebook");
        AppConfig.serverUrl = Phone.server.url();
        State.SentCard sent = Phone.server.sentCards().get(0);
        assertEquals("Anna Ben Eve Fay", sent.rows[0].title + " " + sent.rows[1].title + " " + sent.rows[2].title
            + " " + sent.rows[3].title);
        assertFalse(sent.reported);
        Phone.restart("Dated Ocassions");
        assertTrue(sent.reported);
        assertEquals(1, sent.rows[0].flags);
        assertEquals(1, sent.rows[1].flags);
        assertEquals(9, me.credits); // Ben's SMS: he has no e-mail
    }
}
