/*
 * Stand-in for the card server that can't be had: what cardserver.CardServer holds in memory
 * (accounts with their contacts and inbox, phones it has seen, cards sent).
 * Fields are public so that tests can read them; change them only while holding the CardServer's
 * lock (synchronized (server) { ... }).
 */
package cardserver;

import java.util.ArrayList;
import java.util.List;

import fentaRa.storage.Note;
import protocol.HeaderBlock;

public final class State {
    private State() {
    }

    /** Contact folders of an account, in the order of the sync reply's folders. */
    public static final int EMAIL_CONTACTS = 0, PHONE_CONTACTS = 1, FACEBOOK_CONTACTS = 2;

    public static final class Account {
        public final int id;
        public final String accountKey;
        public String login = "";
        public String password;
        public String name = "";
        public String mobile = "";
        public boolean verified;
        public int credits = 10;
        /** Installation ids of the phones that use this account; the first is its own. */
        public final List<String> installations = new ArrayList<String>();
        public final List<Email> emails = new ArrayList<Email>();
        public int defaultEmail;
        /** EMAIL_CONTACTS, PHONE_CONTACTS, FACEBOOK_CONTACTS. */
        public final List<List<HeaderBlock>> folders = new ArrayList<List<HeaderBlock>>();
        /** Stamp of each folder's last change; a sync older than it gets the folder. */
        public final long[] folderStamps = new long[3];
        public final List<InboxNote> inbox = new ArrayList<InboxNote>();

        Account(int id, String accountKey, String password) {
            this.id = id;
            this.accountKey = accountKey;
            this.password = password;
            for (int i = 0; i < 3; i++) {
                folders.add(new ArrayList<HeaderBlock>());
            }
        }

        public Email email(String address) {
            for (Email e : emails) {
                if (e.address.equalsIgnoreCase(address.trim())) {
                    return e;
                }
            }
            return null;
        }
    }

    public static final class Email {
        public final String address;
        public boolean activated;

        Email(String address, boolean activated) {
            this.address = address;
            this.activated = activated;
        }
    }

    /** A note for an account's inbox; a sync whose stamp is older than it delivers it. */
    public static final class InboxNote {
        public final Note note;
        public final long stamp;

        InboxNote(Note note, long stamp) {
            this.note = note;
            this.stamp = stamp;
        }
    }

    /** A phone as its Request_Type=10 described it. */
    public static final class Installation {
        public final String id;
        public boolean svg;
        public int screenWidth = 176, screenHeight = 208, fontHeight = 14, nodeHeight, iconSize;

        Installation(String id) {
            this.id = id;
        }
    }

    /** A card (or a birthday question, cardId 1000) sent by an account, with one row per recipient. */
    public static final class SentCard {
        public final int id;
        public final Account from;
        public final int cardId;
        public final String text;
        public final int price;
        public final long time;
        public final HeaderBlock[] rows;
        /** The phone's delivery report (the SMS flags) has been received. */
        public boolean reported;

        SentCard(int id, Account from, int cardId, String text, int price, HeaderBlock[] rows) {
            this.id = id;
            this.from = from;
            this.cardId = cardId;
            this.text = text;
            this.price = price;
            this.time = System.currentTimeMillis();
            this.rows = rows;
        }
    }
}
