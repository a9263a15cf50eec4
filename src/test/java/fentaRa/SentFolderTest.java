/*
 * Checks the Sent Folder after a send that partly fails, then with the server stopped. Method
 * names fix the run order, and the second test does not boot, so it opens the folder from the
 * screen the first test ends on.
 */
package fentaRa;

import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SentFolderTest {
    /** A 1-credit card to Anna (e-mail and SMS) and Ben (SMS only), with the SMS failing. */
    @Test
    public void showsCreditsAndEachRecipientsStatus() throws Exception {
        Phone.boot();
        Phone.press(Phone.FIRE);
        Phone.waitFor("Tap the Icons");
        Phone.press(Phone.RIGHT_SOFT);
        // Scrolls at most eight rows looking for Valentine's Day; if the row is never focused,
        // FIRE opens whatever row has focus.
        for (int i = 0; i < 8 && !Phone.focused().contains("Valentine's Day"); i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("Two Hearts");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Price:1");
        SendCardTest.sendWithPhoneBook();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        // Must be set before the send key, so the SMS to each phone-book recipient fails when the
        // send goes out.
        System.setProperty("sms.sentLog", Files.createTempDirectory("sms").toString()); // no SMS can go
        Phone.press(Phone.RIGHT_SOFT);
        // Anna counts as reached through her e-mail; Ben has only SMS, which failed, so the count
        // is 1 of 2.
        Phone.waitFor("Your card Two Hearts reached 1 of 2 recipients; 8 credits left");
        Phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT);
        Phone.waitFor("Sent Folder");
        Phone.press(Phone.FIRE);
        Phone.waitFor("SentItems(credits now:8)");
        Phone.waitFor("Two Hearts Credits used 1");
        Phone.waitFor("Multiple Rcpt Success :1 Failed :1");
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Sent Succes List\nAnna Berg\nSent Failed List\nBen Carter\n");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Multiple Rcpt");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("Dated Ocassions");
    }

    /** With the server gone the Sent Folder says so. */
    @Test
    public void withServerGoneTellsTheProblem() throws Exception {
        // Stopped before the folder opens, so its request fails.
        Phone.server.stop();
        Phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT);
        Phone.waitFor("Sent Folder");
        Phone.press(Phone.FIRE);
        Phone.waitFor("GPRS Problem, Please Try After Some Time");
    }
}
