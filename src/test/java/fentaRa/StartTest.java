package fentaRa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunShowsStartPageThenHomePage() throws Exception {
        Phone.boot();
        Phone.waitFor("Existing User?");
        assertEquals(1, Phone.server.installations().size());
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
    }
}
