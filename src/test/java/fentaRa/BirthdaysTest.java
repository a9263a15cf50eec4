package fentaRa;

import static fentaRa.Phone.*;
import static org.junit.Assert.*;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cardserver.State;
import core.AppConfig;
import protocol.HeaderBlock;

/** Job 11: the BirthDays icon; one phone for both tests, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BirthdaysTest {
    static State.Account me;

    /** A contact whose birthday is days from today, and the row the BirthDays list shows for it. */
    static HeaderBlock born(String first, String email, String uid, int days, StringBuffer row) {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH), year = c.get(Calendar.YEAR);
        c.add(Calendar.DATE, days);
        HeaderBlock h = Phone.contact(first, email, "", uid);
        h.primaryLink.day = c.get(Calendar.DATE);
        h.primaryLink.month = c.get(Calendar.MONTH) + 1;
        c.set(Calendar.YEAR, c.get(Calendar.MONTH) < month ? year + 1 : year); // a month gone by: next year's
        DateFormatSymbols names = new DateFormatSymbols(Locale.ENGLISH);
        row.append(first + "  " + h.primaryLink.day + " " + names.getMonths()[c.get(Calendar.MONTH)] + " ("
            + names.getWeekdays()[c.get(Calendar.DAY_OF_WEEK)] + ")");
        return h;
    }

    /** Asking needs contacts in one of the three address books. */
    @Test
    public void a_askNeedsContacts() throws Exception {
        boot();
        press(FIRE);
        waitFor("Tap the Icons");
        me = server.account(AppConfig.installationId);
        press(RIGHT_SOFT, RIGHT, RIGHT, RIGHT, RIGHT);
        waitFor("Your Contact's BDays will be displayed here");
        press(DOWN, FIRE); // Ask BDay (Click Here)
        waitFor("For Asking BDay to some contact you should first Import");
        press(RIGHT_SOFT);
    }

    /**
     * Birthdays from a week ago on, the rest of the year after them; cards for one; a question to
     * Anna, whose birthday comes back with the sync after the server learns it.
     */
    @Test
    public void b_upcomingBirthdaysCardsAndAsk() throws Exception {
        StringBuffer fay = new StringBuffer(), gus = new StringBuffer(), hal = new StringBuffer(), anna = new StringBuffer();
        server.addContact(me, State.FACEBOOK_CONTACTS, born("Fay", "fay@example.net", "fb-1", 3, fay));
        server.addContact(me, State.FACEBOOK_CONTACTS, born("Gus", "", "fb-2", -3, gus));
        server.addContact(me, State.FACEBOOK_CONTACTS, born("Hal", "", "fb-3", -20, hal));
        press(UP, LEFT, LEFT, DOWN, FIRE); // Contacts: the Phone Book's import prompt
        waitFor("successfully read from the Address book");
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, RIGHT, RIGHT, FIRE, FIRE); // Contacts: FaceBook's import prompt
        waitFor("3 Facebook contacts imported");
        press(RIGHT_SOFT, RIGHT, RIGHT, RIGHT, RIGHT); // BirthDays
        waitFor("Ask BDay (Click Here)\n" + gus + "\n" + fay + "\n" + hal + "\n");
        press(DOWN, DOWN, DOWN, FIRE); // Fay: her cards
        waitFor("Cards Gallery");
        press(FIRE);
        waitFor("Price:");
        press(RIGHT_SOFT); // Send: to Fay, no recipients to pick
        waitFor("Your card Balloons is on its way");
        State.SentCard card = server.sentCards().get(0);
        assertEquals("Fay 1", card.rows[0].title + " " + card.rows.length);
        press(RIGHT_SOFT, LEFT_SOFT, UP, UP, FIRE); // OK, Back to BirthDays, Ask BDay (Click Here)
        waitFor("Ask BDay\nAnna Berg");
        press(FIRE, RIGHT_SOFT); // Anna, AskBDay
        waitFor("Your birthday question went to 1 contacts");
        assertEquals("1000 Anna", server.sentCards().get(1).cardId + " " + server.sentCards().get(1).rows[0].title);
        server.addContact(server.addAccount("friend-1", "", ""), State.EMAIL_CONTACTS,
            born("Anna", "anna.berg@example.com", "", 10, anna)); // a friend knows it
        String shown = restart("Dated Ocassions", RIGHT, RIGHT, RIGHT, RIGHT); // the sync brings the answer
        String annaBerg = anna.toString().replace("Anna ", "Anna Berg");
        assertTrue(shown, shown.contains(gus + "\n" + fay + "\n" + annaBerg + "\n" + hal + "\n"));
    }
}
