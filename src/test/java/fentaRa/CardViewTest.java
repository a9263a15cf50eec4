package fentaRa;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import cardserver.Catalog;
import fentaRa.ui.AppState;
import fentaRa.ui.SvgCardView;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardViewTest {
    private static void waitUntilShown(Object screen, boolean same) throws InterruptedException {
        for (int i = 0; i < 100 && (Phone.shown() == screen) != same; i++) {
            Thread.sleep(100);
        }
    }

    /** A picture card with its price and Replay/Back; an SVG card plays, replays and goes back. */
    @Test
    public void a_imageWithPriceAndSvgWithReplay() throws Exception {
        Phone.boot();
        Phone.press(Phone.RIGHT_SOFT); // the sample cards
        Phone.waitFor(" [1/11] Fireworks");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:0\nReplay\nBack");
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE); // back, Midnight Stars
        waitUntilShown(AppState.mainCanvas, false);
        Object playing = Phone.shown();
        Field canvas = SvgCardView.class.getDeclaredField("canvas");
        canvas.setAccessible(true);
        assertSame(canvas.get(AppState.svgCard), playing); // the card view's animator canvas
        Phone.press(Phone.FIRE); // replay: a new animator and its canvas
        waitUntilShown(playing, false);
        assertNotSame(playing, Phone.shown());
        assertSame(canvas.get(AppState.svgCard), Phone.shown());
        Phone.press(Phone.LEFT_SOFT);
        waitUntilShown(AppState.mainCanvas, true);
        assertSame(AppState.mainCanvas, Phone.shown());
        Phone.waitFor(" [2/11] Midnight Stars");
    }

    /**
     * A text/url card opens its page on the phone; a card the server no longer has shows its error
     * text; a card cancelled while it loads is not shown.
     */
    @Test
    public void b_webCardUnknownCardAndCancel() throws Exception {
        final List<String> requests = new Vector<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.add(title + " " + text);
            }
        });
        Phone.press(Phone.LEFT_SOFT, Phone.FIRE); // back to the start page, START
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Thank You
        Phone.waitFor("Thank You Online");
        Phone.press(Phone.DOWN, Phone.FIRE);
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(requests.toString(), requests.toString().contains(Phone.server.url() + "/Card.html?id=111"));
        List<Catalog.Card> cards = Phone.server.catalog().cards, all = new ArrayList<Catalog.Card>(cards);
        synchronized (Phone.server) {
            cards.remove(Phone.server.catalog().card(109));
        }
        Phone.press(Phone.UP, Phone.FIRE); // Thank You Flowers
        Phone.waitFor("This card is not available");
        synchronized (Phone.server) {
            cards.clear();
            cards.addAll(all);
            Phone.press(Phone.RIGHT_SOFT, Phone.FIRE); // close the notice, open the card again
            Phone.waitFor("Please Wait...");
            Phone.press(Phone.RIGHT_SOFT); // Cancel before the server answers
        }
        Thread.sleep(1000);
        assertTrue(Phone.text(), Phone.text().contains("Cards Gallery") && !Phone.text().contains("Price:"));
    }
}
