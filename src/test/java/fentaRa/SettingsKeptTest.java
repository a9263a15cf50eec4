package fentaRa;

import static fentaRa.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsKeptTest {
    /**
     * An account got back with Existing User? (Email Id and password) is synced and kept in the
     * Config record saved at exit: the next start goes straight to the home page of the same
     * account, and Setting shows its Email Id. A password with a character that a URL query
     * reserves ('&') still logs the phone in.
     */
    @Test
    public void retrievedAccountSavedAtExitAndReadAtNextStart() throws Exception {
        boot();
        server.addAccount("old-phone", "ann@example.com", "secret&1");
        press(DOWN, FIRE, RIGHT, DOWN, FIRE); // Existing User?, Optn2
        type("ann@example.com");
        press(DOWN, FIRE, DOWN, DOWN, DOWN, FIRE); // IKnow MyPassword, the password
        type("secret&1");
        press(RIGHT_SOFT);
        waitFor("Tap the Icons");
        String shown = restart("Tap the Icons", RIGHT_SOFT, LEFT_SOFT, DOWN, DOWN, FIRE, RIGHT, RIGHT); // Setting, Email
        assertTrue(shown, shown.contains("Enter new Email ID\nann@example.com\n"));
        assertEquals(1, server.accounts().size());
    }
}
