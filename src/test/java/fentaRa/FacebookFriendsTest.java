package fentaRa;

import static fentaRa.Phone.*;

import java.net.URL;

import org.junit.Test;

/** The Facebook friends of stubs/facebook.txt, once the Facebook page has been opened, and their birthdays. */
public class FacebookFriendsTest {
    @Test
    public void friendsAfterTheFacebookPage() throws Exception {
        System.setProperty("facebook.friendsFile", "stubs/facebook.txt");
        boot();
        press(FIRE);
        waitFor("Tap the Icons");
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, RIGHT, RIGHT, FIRE); // Contacts, FaceBook: the page opens
        waitFor("Click here to Refresh");
        press(FIRE);
        waitFor("No Facebook contacts yet");
        new URL(server.url() + "/Facebook.html").openStream().close(); // the user gives permission
        press(RIGHT_SOFT, FIRE, FIRE);
        waitFor("4 Facebook contacts imported");
        press(RIGHT_SOFT, RIGHT, RIGHT, RIGHT, RIGHT); // BirthDays
        waitFor("Fiona Hart 14 February");
    }
}
