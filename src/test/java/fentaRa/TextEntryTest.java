package fentaRa;

import static fentaRa.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TextEntryTest {
    private static int box() {
        return ((TextBox) shown()).getConstraints();
    }

    /**
     * The Existing User? form takes text through the phone's text box: a phone-number box (fewer than
     * 10 digits refused), a plain box for the Email Id (no dot after the @ refused), a password box;
     * what is typed goes into the request.
     */
    @Test
    public void a_textBoxesWithMobileAndEmailChecks() throws Exception {
        boot();
        press(DOWN, FIRE, DOWN, FIRE); // Existing User?, the mobile number
        assertEquals(TextField.PHONENUMBER, box());
        type("12345");
        waitFor(" Please enter valid mobile number");
        press(RIGHT_SOFT, FIRE); // Cancel, the box again
        type("9876543210");
        assertEquals("9876543210\n", focused());
        press(RIGHT, DOWN, FIRE); // Optn2, the Email Id
        assertEquals(TextField.ANY, box());
        type("ann@example");
        waitFor(" Please enter correct Email address");
        press(RIGHT_SOFT, FIRE);
        type("ann@example.com");
        press(DOWN, FIRE, DOWN, DOWN, DOWN, FIRE); // IKnow MyPassword, the password
        assertEquals(TextField.PASSWORD, box());
        type("secret1");
        press(RIGHT_SOFT);
        waitFor("No account has the Email Id ann@example.com");
    }

    /** By mobile number the form first waits for the app's own SMS; a number no account has is told. */
    @Test
    public void b_retrieveByMobileWaitsForSms() throws Exception {
        System.setProperty("sms.ownNumber", "9876543210");
        press(RIGHT_SOFT, UP, UP, LEFT, RIGHT_SOFT); // OK, the Email Id, Optn1, Done
        waitFor("Please wait for the SMS");
        waitFor("No account has the mobile number 9876543210");
    }

    /** A JAD with the user's number: START asks to confirm it, and ID first prompts for the full name. */
    @Test
    public void c_idPromptsForNameAfterStartWithJadNumber() throws Exception {
        setJad("MobileNumber", "9876543210");
        setJad("ExistingUserInstallationId", "0");
        String shown = restart("START", FIRE, RIGHT_SOFT, RIGHT_SOFT, LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
        assertTrue(shown, shown.contains("This name will be displayed when the receipient receives your card."));
    }
}
