package fentaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import app.FontWidthTable;
import core.AppConfig;

public class StartTest {
    /**
     * A first run: the settings request (its font table measures each style once) gives the
     * installation id (kept) and the icons (the loading screen's logo from then on); the start page
     * has the server's lines, START, Existing User?, SampleCards and an Option list with Exit and
     * Help. START registers the phone: the home page.
     */
    @Test
    public void firstRunShowsStartPageThenHomePage() throws Exception {
        Phone.boot();
        Phone.waitFor("Greeting cards for every occasion");
        String page = Phone.text();
        assertTrue(page, page.contains("START\nExisting User?\n") && page.contains("SampleCards"));
        assertEquals(Phone.server.installations().get(0).id, AppConfig.installationId);
        assertEquals(Font.STYLE_UNDERLINED, new FontWidthTable().getWidthTable()[15 + 3 * 3 + 1]); // font 3's style
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("Exit\nHelp\n");
        Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        assertEquals(1, Phone.server.accounts().size());
        assertNotNull(AppConfig.builder.getResource("logo.png"));
    }
}
