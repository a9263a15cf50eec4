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

    /** START, EveryDay Cards, Birthday, the first card, Send; imports the phone book. */
    static void pickerWithPhoneBook() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Balloons");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:");
        sendWithPhoneBook();
    }

    /** From a card's preview: Send, and the picker's import of the phone book. */
    static void sendWithPhoneBook() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Select Recipient");
        Phone.press(Phone.FIRE);
        Phone.waitFor("successfully read");
        Phone.press(Phone.RIGHT_SOFT);
        focus("Anna Berg");
    }

    /**
     * Anna and Ben from the phone book: the SMS go out, the network is gone for the delivery
     * report, which the phone keeps and sends with the sync after a restart.
     */
    @Test
    public void sendsSmsAndReportsThemAfterRestart() throws Exception {
        Phone.boot();
        pickerWithPhoneBook();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE); // Anna, Ben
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
        RecordStore kept = RecordStore.openRecordStore("UserCreadits", true);
        for (int i = 0; i < 100 && kept.getNumRecords() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, kept.getNumRecords());
        AppConfig.serverUrl = Phone.server.url();
        State.SentCard sent = Phone.server.sentCards().get(0);
        assertEquals("Ben Anna", sent.rows[0].title + " " + sent.rows[1].title);
        Phone.restart("Dated Ocassions");
        assertTrue(sent.reported);
        assertEquals(1, sent.rows[0].flags);
        assertEquals(1, sent.rows[1].flags);
        assertEquals(0, RecordStore.openRecordStore("UserCreadits", false).getNumRecords());
    }
}
