package fentaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fentaRa.storage.Globals;
import fentaRa.storage.Item;
import fentaRa.storage.RecordStoreManager;

public class OccasionMenuTest {
    /**
     * Dated occasions list with their dates, everyday ones without; an occasion opens its cards,
     * asked for with its category, and its recipient cap is set. Categories and qualifiers are linked.
     */
    @Test
    public void datedAndEverydayOccasionsOpenTheirCards() throws Exception {
        Phone.boot();
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Christmas : 25 December");
        String dated = Phone.text();
        assertTrue(dated, dated.contains("New Year : 1 January") && dated.contains("Valentine's Day : 14 February"));
        assertFalse(dated, dated.contains("Birthday"));
        Phone.press(Phone.RIGHT);
        Phone.waitFor("EveryDay Cards\nBirthday\nThank You\nGet Well Soon\n");
        assertFalse(Phone.text().contains("Christmas"));
        Phone.press(Phone.LEFT, Phone.DOWN, Phone.FIRE); // Christmas, the first dated one
        Phone.waitFor("Cards Gallery [2 Cards]");
        assertTrue(Phone.text().contains("Snowy Tree") && Phone.text().contains("Winter Night"));
        assertEquals(3, Globals.requestBuffer.occasionId);
        assertEquals(2, Globals.requestBuffer.categoryId); // its category, Family
        assertEquals(25, Globals.maxRecipients);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("Dated Ocassions");
        // the stored category and qualifier lists give each occasion's child and grandchild their captions
        Item[] occasions = ((RecordStoreManager) Globals.occasionStore).entries;
        assertEquals("Christmas Family Warm", occasions[2].caption + " " + occasions[2].children[0].caption + " "
            + occasions[2].children[0].children[0].caption);
        assertEquals("Thank You Colleagues 25 Formal", occasions[4].caption + " " + occasions[4].children[0].caption
            + " " + occasions[4].children[0].value + " " + occasions[4].children[0].children[0].caption);
    }
}
