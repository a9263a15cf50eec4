package fentaRa;

import static fentaRa.ContactsTest.*;
import static fentaRa.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cardserver.State;
import core.AppConfig;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import protocol.HeaderBlock;

/** The rules the contacts rest on; one phone for all, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactRulesTest {
    static HeaderBlock phoneEntry(String phone) {
        return ((ContactStore) Globals.secondaryStore).findByPhone(contact("", null, phone, "00"), false);
    }

    /** Facebook answers 77 (no permission) until its page has been opened; its friends are never deleted. */
    @Test
    public void a_facebookImportAfterPermission() throws Exception {
        System.setProperty("facebook.friendsFile", "stubs/facebook.txt");
        boot();
        press(FIRE);
        waitFor("Tap the Icons");
        me = server.account(AppConfig.installationId);
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, RIGHT, RIGHT); // Contacts, the FaceBook tab's prompt
        waitFor("To import ur FB contacts click here");
        press(FIRE);
        waitFor("Click here to Refresh");
        press(FIRE);
        waitFor("No Facebook contacts yet");
        press(RIGHT_SOFT);
        waitFor("To import ur FB contacts and BDays click here");
        new URL(server.url() + "/Facebook.html").openStream().close(); // the user gives permission
        press(FIRE, FIRE);
        waitFor("4 Facebook contacts imported");
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, RIGHT, RIGHT); // the rebuilt Contacts start at the Phone Book
        focusOn("Fiona Hart");
        press(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // Option: Delete
        Thread.sleep(500);
        assertFalse(text().contains("removed"));
        assertEquals(4, ((ContactStore) Globals.facebookStore).recordCount);
    }

    /**
     * Phone book contacts without e-mail (Ben, David) can be merged and edited; a merged contact
     * is not offered for merging again.
     */
    @Test
    public void b_mergeAndEditContactsWithoutEmail() throws Exception {
        press(LEFT, LEFT, FIRE); // the Phone Book's import prompt
        waitFor("successfully read from the Address book");
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, RIGHT_SOFT); // Anna: AddEmailContact
        enter("Zoe");
        press(DOWN, DOWN, DOWN);
        enter("zoe@example.com");
        press(RIGHT_SOFT);
        waitFor("1 contact has been saved");
        press(RIGHT_SOFT, LEFT_SOFT, RIGHT, RIGHT, DOWN, DOWN); // Ben
        press(LEFT_SOFT, FIRE); // Option: MergeContacts
        waitFor("Add Email Address");
        press(LEFT_SOFT, DOWN, RIGHT_SOFT); // Read Contact, Zoe, Merge
        waitFor("2 contacts have been saved");
        HeaderBlock ben = folder(State.PHONE_CONTACTS).get(0), zoe = folder(State.EMAIL_CONTACTS).get(0);
        assertEquals("Ben zoe@example.com 3", ben.title + " " + ben.keywords[0] + " " + ben.flags);
        assertEquals("Zoe +15550102 3", zoe.title + " " + zoe.category + " " + zoe.flags);
        press(RIGHT_SOFT, RIGHT, RIGHT, DOWN, DOWN, LEFT_SOFT, FIRE); // Ben: MergeContacts
        Thread.sleep(500);
        assertFalse(text().contains("Merge Contact"));
        press(LEFT_SOFT, DOWN, FIRE); // Ben: EditContact; an update without connection leaves Zoe as she was
        waitFor("Edit Contact\nBen");
        press(DOWN, DOWN, DOWN); // the number (the e-mail is Zoe's)
        enter("+15559990102");
        noConnection();
        press(LEFT_SOFT);
        waitFor("GPRS Problem");
        AppConfig.serverUrl = server.url();
        assertEquals("+15550102", ((ContactStore) Globals.mainStore).getEntry(contact("", "zoe@example.com", "", "")).category);
        press(RIGHT_SOFT, RIGHT_SOFT); // OK, Back
        press(DOWN, DOWN, LEFT_SOFT, DOWN, FIRE); // David: EditContact
        waitFor("Edit Contact\nDavid\nEvans");
        press(DOWN, DOWN, DOWN, DOWN);
        enter("+15559990104");
        press(LEFT_SOFT); // Update
        waitFor("1 contact has been saved");
        assertEquals("David", phoneEntry("+15559990104").title);
        assertEquals("+15559990104", folder(State.PHONE_CONTACTS).get(1).category);
        press(RIGHT_SOFT, RIGHT_SOFT); // OK, Back
    }

    /** The form's required fields and the e-mail and mobile number already in use. */
    @Test
    public void c_formRequiredFieldsAndDuplicates() throws Exception {
        press(RIGHT_SOFT); // AddEmailContact
        waitFor("Add New Contact");
        press(LEFT_SOFT, RIGHT_SOFT); // OK (leaves the field), Add
        waitFor("Please enter valid Name");
        press(RIGHT_SOFT, DOWN, UP); // OK, back to First Name
        enter("Yann");
        press(RIGHT_SOFT);
        waitFor("Please enter correct Email address");
        press(RIGHT_SOFT, DOWN, DOWN, DOWN);
        enter("zoe@example.com");
        press(RIGHT_SOFT);
        waitFor("The contact with the email address is already exist");
        press(RIGHT_SOFT);
        enter("yann@example.com");
        press(RIGHT_SOFT);
        waitFor("1 contact has been saved");
        press(RIGHT_SOFT, LEFT_SOFT, RIGHT, LEFT_SOFT, DOWN, FIRE); // OK, Back, Email List: Yann, EditContact
        waitFor("Edit Contact\nYann");
        press(DOWN, DOWN, DOWN);
        enter("zoe@example.com");
        press(LEFT_SOFT); // Update
        waitFor("The Email address entered is alredy exist for another contact");
        press(RIGHT_SOFT, RIGHT_SOFT, LEFT, LEFT_SOFT, DOWN, FIRE); // OK, Back, Phone Book: Anna, EditContact
        waitFor("Edit Contact\nAnna");
        press(DOWN, DOWN, DOWN, DOWN);
        enter("+15559990104"); // David's
        press(LEFT_SOFT);
        waitFor("The Mobile number entered is alredy exist for another contact");
        assertEquals("yann@example.com", folder(State.EMAIL_CONTACTS).get(1).keywords[0]);
        assertEquals("Anna", phoneEntry("+15550101").title);
        press(RIGHT_SOFT, RIGHT_SOFT);
    }

    /** A delete the server refuses (it no longer has the contact) keeps the contact. */
    @Test
    public void d_deleteRefusedByServer() throws Exception {
        synchronized (server) {
            folder(State.EMAIL_CONTACTS).remove(0); // Zoe
        }
        press(RIGHT, DOWN, LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // Email List: Zoe, Delete
        waitFor("Zoe is not among your contacts on the server");
        assertNotNull(((ContactStore) Globals.mainStore).getEntry(contact("", "zoe@example.com", "", "")));
        press(RIGHT_SOFT);
    }

    /** UpdateContactList reads the phone book again and uploads the changes of contacts the server has. */
    @Test
    public void e_updateContactListUploadsServerContacts() throws Exception {
        File book = File.createTempFile("phonebook", ".txt");
        Files.write(book.toPath(), new String(Files.readAllBytes(Paths.get("stubs/phonebook.txt")), "UTF-8")
            .replace(";Ben;", ";Benjamin;").replace(";Chloe;", ";Cleo;").getBytes("UTF-8"));
        System.setProperty("pim.contactsFile", book.getPath());
        press(LEFT, LEFT_SOFT, DOWN, DOWN, FIRE); // Phone Book: Anna, UpdateContactList
        waitFor("2 contacts have been saved");
        assertEquals("Cleo", phoneEntry("+15550103").title);
        String titles = "";
        for (HeaderBlock h : folder(State.PHONE_CONTACTS)) {
            titles += h.title + " ";
        }
        assertEquals("David Benjamin ", titles); // Cleo (Chloe) has never been on the server
    }
}
