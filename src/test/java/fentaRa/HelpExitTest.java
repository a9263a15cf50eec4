package fentaRa;

import static fentaRa.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import cardserver.CardServer;

public class HelpExitTest {
    /**
     * A first run without a connection shows the GPRS message, whose Help hands the JAD's GprsHelpUrl
     * to the phone; Help/FAQ fails the same way, then with the server topics open and close (kept for
     * the next time); Exit ends the MIDlet.
     */
    @Test
    public void gprsHelpLinkHelpFaqAndExit() throws Exception {
        final List<String> urls = new ArrayList<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                urls.add(text.substring(text.indexOf("http")));
            }
        });
        bootWithoutServer("Please Note Applications needs Full Gprs settings");
        press(FIRE); // Help
        Thread.sleep(500);
        assertEquals(server.url() + "/GprsHelp.html", urls.get(0));
        press(LEFT_SOFT, DOWN, FIRE); // Option, Help
        waitFor("GPRS Problem, Try Again or Check your GPRS settings");
        server = CardServer.start(server.port());
        press(RIGHT_SOFT, LEFT_SOFT, DOWN, FIRE);
        waitFor("Help/FAQ\nApplication :fentaRa\nVendor :fentaRa\nVersion 1.0.0\nHow do I send a card?\n");
        press(DOWN, FIRE);
        waitFor("Help/FAQ\nA recipient");
        press(RIGHT_SOFT, RIGHT_SOFT, LEFT_SOFT, DOWN, FIRE); // Back, Close, Option, Help
        waitFor("Who gets my card?");
        press(RIGHT_SOFT, LEFT_SOFT); // Close, Option
        try {
            press(FIRE); // Exit: the MIDlet is gone before the key is let go
        } catch (NullPointerException gone) {
        }
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() != null; i++) {
            Thread.sleep(100); // the exit may still be under way
        }
        assertNull(MIDletBridge.getCurrentMIDlet());
    }
}
