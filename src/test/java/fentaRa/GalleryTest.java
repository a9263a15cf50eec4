/*
 * Drives the emulated phone through the Cards Gallery, checking that the sample cards page four at
 * a time, that a Cancel during loading keeps the current page, and which notices appear when the
 * server has no more cards or none at all. The two tests share one booted phone and run in name
 * order, so b starts from the START page where a leaves off. Holding the server's lock stalls its
 * answers, which keeps loading open and lets the catalog be edited without racing a request.
 */
package fentaRa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cardserver.Catalog;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GalleryTest {
    /** The sample cards, four a page: next, previous (by keys; links shown for the pointer), cancel, back. */
    @Test
    public void a_pagesOfThumbnailsNextPreviousCancelBack() throws Exception {
        Phone.boot();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Cards Gallery [11 Cards]\n [1/11] Fireworks (free)\n [2/11] Midnight Stars (free)\n"
            + " [3/11] Two Hearts (1 credit)\n [4/11] Red Rose (free)\nNxt Cards\n");
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        Phone.waitFor(" [5/11] Snowy Tree (free)\n [6/11] Winter Night (1 credit)\n [7/11] Balloons (free)\n"
            + " [8/11] Birthday Wishes (free)\nPrev Cards\nNxt Cards\n");
        Phone.press(Phone.UP);
        Phone.waitFor(" [1/11] Fireworks");
        synchronized (Phone.server) { // the server answers only after the Cancel
            Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
            Phone.waitFor("Loading Cards...");
            Phone.press(Phone.RIGHT_SOFT);
        }
        // Once the lock is released, the server answers the cancelled request; the pause gives
        // that answer time to arrive, and the first page must still be shown.
        Thread.sleep(1000);
        assertTrue(Phone.text().contains(" [4/11] Red Rose") && !Phone.text().contains("[5/11]"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("START");
    }

    /** The server has no more cards than shown, or none for an occasion. */
    @Test
    public void b_endOfCardsAndNoCards() throws Exception {
        List<Catalog.Card> cards = Phone.server.catalog().cards, all = new ArrayList<Catalog.Card>(cards);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(" [4/11] Red Rose");
        synchronized (Phone.server) {
            // Only cards 1 to 4 remain, so the request for the page after Red Rose finds nothing.
            cards.subList(4, cards.size()).clear();
        }
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        Phone.waitFor("End, Fresh cards Coming");
        Phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT, Phone.FIRE); // close the notice, back, START
        Phone.waitFor("Tap the Icons");
        // Birthday's cards (Balloons, Birthday Wishes, numbers 7 and 8) were among those dropped.
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.DOWN, Phone.FIRE); // Birthday: no card left
        Phone.waitFor("No card, Adding Soon");
        assertFalse(Phone.text().contains("Cards Gallery"));
        // Restores the full catalog from the copy taken before trimming.
        synchronized (Phone.server) {
            cards.clear();
            cards.addAll(all);
        }
    }
}
