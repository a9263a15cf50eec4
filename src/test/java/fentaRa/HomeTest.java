package fentaRa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HomeTest {
    /**
     * The five icons, each showing its section; the hint stays away once Contacts was shown, also
     * after a newer install, which asks for the mobile number from its JAD.
     */
    @Test
    public void fiveIconsHintOnceAndMobileNumberPrompt() throws Exception {
        Phone.boot();
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Dated Ocassions\nChristmas");
        String[] sections = {"EveryDay Cards\nBirthday", "Contacts\nClick here to import contacts",
            "Inbox\n Click here to verify ur Mobile Number", "BirthDays\nAsk BDay"};
        for (String section : sections) {
            Phone.press(Phone.RIGHT);
            Phone.waitFor(section);
        }
        Phone.setJad("InstallationTime", "2");
        Phone.setJad("MobileNumber", "9876543210");
        String shown = Phone.restart("Is this Your Mobile No 9876543210", Phone.RIGHT_SOFT);
        assertTrue(shown, shown.contains("Dated Ocassions"));
        assertFalse(shown, shown.contains("Tap the Icons") || shown.contains("Mobile No"));
    }
}
