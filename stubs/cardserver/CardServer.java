/*
 * Stand-in for the card server that can't be had. A small HTTP server on localhost answering
 * <Server-specific>/Handle_Request.php for every Request_Type the app sends: the body is
 * [int N][one record], the reply the bare record, both through the app's own record classes
 * (packages protocol and fentaRa.storage; see Wire). It keeps in memory what it is sent
 * (accounts, their contacts, cards sent and their recipients, inbox notes) and answers from
 * that; its occasions, cards and icons are ones it makes itself (see Catalog).
 *
 * Run: java -cp <classes and dependencies> cardserver.CardServer [port]   (default 8787, the
 * port of Server-specific in src/main/resources/fentaRa.jad). Tests: CardServer.start(0), port(),
 * the read-only views accounts(), sentCards(), installations(), then stop(). Request_Type=7 answers
 * with the friends of the file that the system property facebook.friendsFile names (sample:
 * stubs/facebook.txt) once the Facebook page (/Facebook.html) has been opened.
 */
package cardserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fentaRa.storage.Document;
import fentaRa.storage.Header;
import fentaRa.storage.Item;
import fentaRa.storage.ItemList;
import fentaRa.storage.Note;
import fentaRa.storage.RecordBlock;
import fentaRa.storage.RequestPacket;
import protocol.ChildNode;
import protocol.DataItem;
import protocol.DateKey;
import protocol.HeaderBlock;
import protocol.ItemRecord;
import protocol.SectionTable;
import protocol.StringTables;
import protocol.TextFormat;

public final class CardServer {
    public static final int DEFAULT_PORT = 8787;
    /** The icons the screens load by name from the Request_Type=10 reply. */
    static final String[] ICONS = {"logo.png", "Soon.png", "EveryDay.png", "Contact.png", "Inbox.png", "BDay.png",
        "phonebook.png", "gmail.png", "facebook.png"};
    private static final int EMAIL = State.EMAIL_CONTACTS, PHONE = State.PHONE_CONTACTS,
        FACEBOOK = State.FACEBOOK_CONTACTS;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalog catalog = new Catalog();
    private final List<State.Account> accounts = new ArrayList<State.Account>();
    private final Map<String, long[]> held = new HashMap<String, long[]>();
    private final Map<String, State.Installation> installations = new LinkedHashMap<String, State.Installation>();
    private final List<State.SentCard> sent = new ArrayList<State.SentCard>();
    private final Random random = new Random();
    private long lastStamp;
    /** When the occasion lists were made: a sync older than this gets them. */
    private final long listsStamp = tick();
    private int nextAccount = 1001, nextInstallation = 40000001, nextSent = 1;
    private volatile boolean log;
    /** The Facebook page has been opened: permission to read the friends of facebook.friendsFile. */
    private volatile boolean facebookAllowed;

    private CardServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "card-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        CardServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.log = true;
        System.out.println("card server stand-in: " + server.url() + "/Handle_Request.php");
    }

    // ---- for tests

    /** Starts a server on localhost; port 0 takes any free port (see port()). */
    public static CardServer start(int port) throws IOException {
        return new CardServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the JAD's Server-specific must hold to reach this server. */
    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized List<State.Account> accounts() {
        return Collections.unmodifiableList(new ArrayList<State.Account>(accounts));
    }

    /** The account an installation id, an e-mail address or a mobile number belongs to, or null. */
    public synchronized State.Account account(String key) {
        State.Account a = byInstallation(key);
        if (a == null) {
            a = byEmail(key);
        }
        return a != null ? a : byMobile(key);
    }

    public synchronized List<State.SentCard> sentCards() {
        return Collections.unmodifiableList(new ArrayList<State.SentCard>(sent));
    }

    public synchronized List<State.Installation> installations() {
        return Collections.unmodifiableList(new ArrayList<State.Installation>(installations.values()));
    }

    public Catalog catalog() {
        return catalog;
    }

    /** Adds a contact to an account's folder, e.g. State.FACEBOOK_CONTACTS, which nothing else fills. */
    public synchronized void addContact(State.Account a, int folder, HeaderBlock contact) {
        a.folders.get(folder).add(Wire.copy(contact));
        a.folderStamps[folder] = tick();
        answerBirthdayQuestions();
    }

    /** An account of another phone, as its first sync makes it (login and password may be ""). */
    public synchronized State.Account addAccount(String installation, String login, String password) {
        State.Account a = newAccount(installation, password);
        if (login.length() > 0) {
            setLogin(a, login);
        }
        return a;
    }

    /** The card goes from one account to another's inbox, as a send to the other's address does. */
    public synchronized void sendCard(State.Account from, Catalog.Card card, State.Account to) {
        deliver(to, note(card.name + " card from " + name(from), card.id, new HeaderBlock[] {senderRow(from)}));
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String password = ex.getRequestHeaders().getFirst("password");
            if (password != null) {
                q.put("password", password);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + port());
            byte[] reply;
            String type = "text/html";
            if (path.endsWith("/Handle_Request.php")) {
                reply = answer(q, readAll(ex.getRequestBody()), base);
                type = "application/octet-stream";
            } else if (path.endsWith("/GprsHelp.html")) {
                reply = page("Internet settings", "The card app needs a working internet (GPRS) connection. Choose your "
                    + "operator's internet access point in the phone's settings, then start the app again.");
            } else if (path.endsWith("/Facebook.html")) {
                facebookAllowed = true;
                reply = page("Facebook", "Permission given: the card app can import your Facebook friends now.");
            } else if (path.endsWith("/Card.html") && catalog.card(num(p(q, "id"), 0)) != null) {
                reply = page(catalog.card(num(p(q, "id"), 0)).name, "This card is a page on the web.");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            send(ex, 200, type, reply);
        } catch (Exception e) {
            if (log) {
                e.printStackTrace();
            }
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
            + "</p></body></html>").getBytes();
    }

    /** The query split on & and the first =; values come %-encoded, or raw. */
    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                q.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : unescape(part.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String unescape(String s) throws UnsupportedEncodingException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 0x80) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes("UTF-8");
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), "UTF-8");
    }

    private static String p(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- requests

    private synchronized byte[] answer(Map<String, String> q, byte[] body, String base) throws IOException {
        String type = p(q, "Request_Type");
        State.Account asker = byInstallation(p(q, "installation_id"));
        long[] before = asker == null ? null : asker.folderStamps.clone(), has = held(p(q, "installation_id"));
        byte[] reply;
        switch (type) {
        case "10": reply = settings(q, body); break;
        case "0": reply = sync(q, body, base); break;
        case "1": reply = galleryPage(q, body); break;
        case "2": case "12": reply = oneCard(q, body, base); break;
        case "3": reply = send(q, body); break;
        case "6": reply = "1".equals(p(q, "action")) ? sentFolder(q) : deliveryReport(q, body); break;
        case "5": reply = account(q, body); break;
        case "7": reply = facebookImport(q); break;
        case "8": reply = deleteContact(q, body); break;
        case "9": reply = help(q); break;
        case "11": reply = uploadContacts(q, body); break;
        default: throw new IllegalArgumentException("no such Request_Type: " + type);
        }
        for (int f = 0; before != null && f < 3; f++) {
            if (asker.folderStamps[f] != before[f] && before[f] <= has[f]) {
                has[f] = asker.folderStamps[f]; // the phone's own change: it holds the folder still
            }
        }
        if (log) {
            System.out.println("card server: Request_Type=" + type + " user_login=" + p(q, "user_login")
                + " installation_id=" + p(q, "installation_id") + ": " + body.length + " bytes in, " + reply.length + " out");
        }
        return reply;
    }

    /** 10: a phone's first run. It gets an installation id, the icons and the start screen's rows. */
    private byte[] settings(Map<String, String> q, byte[] body) {
        DataItem d = Wire.readDataItem(body);
        String id = d.comment.trim();
        while (id.length() == 0) {
            id = Integer.toString(nextInstallation++);
            if (installations.containsKey(id)) {
                id = "";
            }
        }
        State.Installation in = installations.get(id);
        if (in == null) {
            installations.put(id, in = new State.Installation(id));
        }
        in.svg = "1".equals(p(q, "is_svg"));
        in.screenWidth = num(p(q, "screen_width"), in.screenWidth);
        in.screenHeight = num(p(q, "screen_height"), in.screenHeight);
        in.fontHeight = num(p(q, "font_height"), in.fontHeight);
        in.nodeHeight = num(p(q, "node_height"), in.nodeHeight);
        in.iconSize = num(p(q, "ContactsIconSize"), in.iconSize);

        SectionTable t = new SectionTable();
        t.name = id;
        t.records = new DataItem[ICONS.length];
        for (int i = 0; i < ICONS.length; i++) {
            boolean contacts = i >= 6;
            int size = contacts ? Math.max(12, Math.min(64, in.iconSize > 0 ? in.iconSize : 24))
                : Math.max(16, Math.min(48, in.screenWidth / 5));
            DataItem icon = t.records[i] = new DataItem();
            icon.tag = ICONS[i];
            icon.contentType = "image/png";
            icon.data = catalog.icon(ICONS[i], size, in.screenWidth);
        }
        String[] lines = {"Greeting cards for every occasion",
            catalog.cards.size() + " cards for " + catalog.occasions.length + " occasions",
            "START registers this phone", "Existing User? finds your account"};
        int fit = in.nodeHeight > 0 ? Math.max(1, in.nodeHeight / (in.fontHeight + 2)) : lines.length;
        t.sections = new ChildNode[Math.min(fit, lines.length)];
        for (int i = 0; i < t.sections.length; i++) {
            ChildNode row = t.sections[i] = new ChildNode();
            row.label = lines[i];
            row.type = i;
            row.format = new TextFormat();
            row.format.marginLeft = 3;
            row.format.marginTop = 2;
            row.format.color = 0xffffff;
            row.format.fontSize = 8; // small
        }
        return Wire.bytes(t);
    }

    /**
     * 0: the background sync. It takes the pending delivery reports, and returns the occasion lists
     * (when the phone's are older than the server's), the contact folders changed since the phone's
     * last sync, the inbox notes that came since, and the account.
     */
    private byte[] sync(Map<String, String> q, byte[] body, String base) {
        int[] kind = new int[1];
        RecordBlock[] reports = Wire.readContainer(body, kind);
        Document d = document();
        State.Account a = syncAccount(q);
        if (a == null) {
            d.title = "Auth Fails";
            return Wire.bytes(d);
        }
        for (int k = 0; k < reports.length && k < 31; k++) {
            if (report(a, reports[k]) != null) {
                d.version |= 1 << k;
            }
        }
        if (kind[0] < listsStamp) {
            d.occasions = catalog.occasions;
            d.categories = catalog.categories;
            d.qualifiers = catalog.qualifiers;
        }
        d.folders = new ItemList[3];
        long[] has = held(p(q, "installation_id"));
        for (int f = 0; f < 3; f++) {
            d.folders[f] = Wire.list(a.folderStamps[f] > Math.max(kind[0], has[f]) ? a.folders.get(f)
                : new ArrayList<HeaderBlock>());
        }
        List<Note> notes = new ArrayList<Note>();
        for (int i = a.inbox.size() - 1; i >= 0; i--) {
            if (a.inbox.get(i).stamp > kind[0]) {
                notes.add(a.inbox.get(i).note); // newest first
            }
        }
        d.notes = notes.toArray(new Note[0]);
        d.count = (int) tick();
        Arrays.fill(has, d.count);
        d.header = accountRecord(a);
        d.header.revision = a.defaultEmail;
        d.header.publisher = base + "/Facebook.html";
        if (p(q, "password").length() == 0) {
            d.header.password = a.password; // the phone has none yet
        }
        return Wire.bytes(d);
    }

    /**
     * The account of a sync: by installation id (the password, when sent, must match), else by login
     * and password. A phone this server has not seen (a new one, or one from before it started) gets
     * an account of its own, which keeps the login and password the phone sends.
     */
    private State.Account syncAccount(Map<String, String> q) {
        String inst = p(q, "installation_id"), login = p(q, "user_login"), pw = p(q, "password");
        State.Account a = byInstallation(inst);
        if (a == null && byEmail(login) != null) {
            a = byEmail(login);
            if (!pw.equals(a.password)) {
                return null;
            }
            if (inst.length() > 0) {
                a.installations.add(inst);
            }
        }
        if (a == null) {
            if (inst.length() == 0) {
                return null;
            }
            a = newAccount(inst, pw);
            if (login.length() > 0) {
                setLogin(a, login);
            }
        }
        return pw.length() == 0 || pw.equals(a.password) ? a : null;
    }

    /** 1: one page of an occasion's cards (occasion 0: all), as thumbnails. */
    private byte[] galleryPage(Map<String, String> q, byte[] body) {
        RequestPacket p = Wire.readPacket(body);
        State.Installation in = installations.get(p(q, "installation_id"));
        List<Catalog.Card> cards = catalog.cardsFor(p.occasionId, in != null && in.svg);
        int perPage = p.pageSize >= 1 && p.pageSize <= 20 ? p.pageSize : 4;
        int dir = num(p(q, "NavigationDir"), 0), index = num(p(q, "ImageArrayIndex"), 0);
        int from = dir == 2 ? index + 1 : dir == 1 ? Math.max(0, index - perPage) : 0;
        int to = Math.min(dir == 1 ? index : from + perPage, cards.size());
        SectionTable t = new SectionTable();
        t.name = p.message.length() > 0 ? p.message : "occasion-" + p.occasionId;
        t.status = cards.isEmpty() ? 9 : from >= to ? 10 : 40;
        Item occasion = catalog.occasion(p.occasionId);
        ChildNode total = new ChildNode();
        total.label = occasion == null ? "Sample cards" : occasion.caption;
        total.type = cards.size();
        t.sections = new ChildNode[] {total};
        int w = in == null ? 58 : Math.max(32, Math.min(120, in.screenWidth / 3));
        int h = in == null ? 69 : w * in.screenHeight / Math.max(1, in.screenWidth);
        t.records = new DataItem[t.status == 40 ? to - from : 0];
        for (int i = 0; i < t.records.length; i++) {
            Catalog.Card c = cards.get(from + i);
            DataItem r = t.records[i] = new DataItem();
            r.name = c.name;
            r.comment = c.comment();
            r.contentType = "image/png";
            r.data = catalog.cardPicture(c, w, h);
            r.size = c.id;
            r.count = c.price;
        }
        return Wire.bytes(t);
    }

    /** 2 (view) and 12 (to send): one card's content, SVG deflated for a phone that plays SVG. */
    private byte[] oneCard(Map<String, String> q, byte[] body, String base) {
        Header head = Wire.readHeader(body);
        Catalog.Card c = catalog.card(head.count);
        DataItem d = new DataItem();
        if (c == null) {
            d.name = "This card is not available";
            return Wire.bytes(d);
        }
        State.Installation in = installations.get(p(q, "installation_id"));
        d.tag = c.name;
        d.comment = c.comment();
        d.size = c.id;
        d.count = c.price;
        if (c.id == Catalog.WEB_CARD) {
            d.contentType = "text/url";
            d.data = (base + "/Card.html?id=" + c.id).getBytes();
        } else if (c.svg && in != null && in.svg) {
            d.contentType = "image/svg+xml";
            d.data = catalog.svgDeflated(c);
            d.index = catalog.svgText(c).getBytes().length;
        } else {
            int w = in == null ? 176 : in.screenWidth, h = in == null ? 208 : in.screenHeight;
            d.contentType = "image/png";
            d.data = catalog.cardPicture(c, w, Math.max(w / 2, h - 2 * (in == null ? 14 : in.fontHeight) - 10));
        }
        return Wire.bytes(d);
    }

    /**
     * 3: send a card (sequence = card id; 1000: ask for birthdays) to the recipient rows. A recipient
     * whose e-mail or mobile number belongs to an account gets an inbox note; others get a mail and,
     * with a phone number, an SMS that the phone sends (row.format, with the template in footer[0]).
     * Contacts in the request's footer are saved first (sequence 39).
     */
    private byte[] send(Map<String, String> q, byte[] body) {
        RecordBlock req = Wire.readRecordBlock(body);
        RecordBlock reply = Wire.block();
        State.Account a = authenticate(q);
        if (a == null) {
            reply.title = "Please sign in again: your login was not accepted";
            return Wire.bytes(reply);
        }
        if (saveChanges(a, req.footer.items) > 0) {
            reply.sequence = 39;
        }
        HeaderBlock[] rows = new HeaderBlock[req.header.items.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Wire.copy(req.header.items[i]);
            rows[i].format = "";
            rows[i].description = "";
            rows[i].level = 0;
            rows[i].flags = 0;
        }
        reply.header.items = rows;
        if (rows.length == 0) {
            reply.title = "Please choose a recipient";
            return Wire.bytes(reply);
        }
        if (req.sequence == 1000) {
            reply.title = askBirthdays(a, rows);
            return Wire.bytes(reply);
        }
        Catalog.Card card = catalog.card(req.sequence);
        if (card == null) {
            reply.title = "This card is not available";
            return Wire.bytes(reply);
        }
        int cost = card.price * rows.length;
        if (cost > a.credits) {
            reply.title = "This card needs " + cost + " credits and you have " + a.credits;
            return Wire.bytes(reply);
        }
        a.credits -= cost;
        State.SentCard s = new State.SentCard(nextSent++, a, card.id, card.name, card.price, rows);
        sent.add(s);
        int inbox = 0, mailed = 0, sms = 0, facebook = 0, none = 0;
        for (HeaderBlock r : rows) {
            State.Account to = recipient(r);
            if (to != null) {
                sendCard(a, card, to);
                r.description = "1";
                inbox++;
            } else if (onFacebook(a, r)) {
                r.description = "2"; // the server has no permission to post on a Facebook wall
                facebook++;
            } else {
                if (email(r).length() > 0) {
                    r.description = "1";
                    mailed++;
                }
                if (r.category.trim().length() > 0) {
                    r.format = " sent you the card " + card.name + " (no. " + card.id + ")";
                    sms++;
                }
                if (r.description.length() == 0 && r.format.length() == 0) {
                    r.description = "0";
                    none++;
                }
            }
        }
        reply.note = Integer.toString(s.id); // the delivery report names the sent card by it
        if (sms > 0) {
            HeaderBlock unit = new HeaderBlock();
            unit.title = "Hi! ";
            unit.subtitle = name(a);
            unit.author = ". Get the card app to see it.";
            unit.level = a.credits;
            reply.footer.items = new HeaderBlock[] {unit};
        } else {
            s.reported = true; // nothing for the phone to report
        }
        reply.title = "Your card " + card.name + " is on its way: " + inbox + " to Inbox, " + mailed + " by e-mail"
            + (sms > 0 ? ", " + sms + " by SMS" : "") + (facebook > 0 ? ", " + facebook + " not allowed on Facebook" : "")
            + (none > 0 ? ", " + none + " without address" : "");
        return Wire.bytes(reply);
    }

    /**
     * A birthday question: an account holder among the recipients gets it in the inbox; birthdays
     * found in the contacts this server holds come back to the asker's inbox as one answer note
     * (timestamp 1000); the rest are answered when a contact with that birthday arrives.
     */
    private String askBirthdays(State.Account a, HeaderBlock[] rows) {
        State.SentCard s = new State.SentCard(nextSent++, a, 1000, "Birthday question", 0, rows);
        s.reported = true;
        sent.add(s);
        int asked = 0;
        for (HeaderBlock r : rows) {
            State.Account to = recipient(r);
            if (to != null) {
                deliver(to, note(name(a) + " asks for your birthday", 0, new HeaderBlock[] {senderRow(a)}));
                r.description = "1";
                asked++;
            }
        }
        int known = answerBirthdayQuestions();
        return "Your birthday question went to " + rows.length + " contacts (" + asked + " to Inbox)"
            + (known > 0 ? "; " + known + (known == 1 ? " birthday" : " birthdays") + " will come to your Inbox" : "");
    }

    /** Answers the open birthday questions whose birthday is now known; returns how many. */
    private int answerBirthdayQuestions() {
        int answered = 0;
        for (State.SentCard s : sent) {
            if (s.cardId != 1000) {
                continue;
            }
            List<HeaderBlock> answers = new ArrayList<HeaderBlock>();
            for (HeaderBlock r : s.rows) {
                DateKey birthday = r.askedFlag == 0 ? knownBirthday(r) : null;
                if (birthday != null) {
                    r.askedFlag = 1;
                    r.description = "1";
                    HeaderBlock answer = Wire.copy(r);
                    answer.primaryLink = birthday;
                    answer.description = "";
                    answers.add(answer);
                }
            }
            if (!answers.isEmpty()) {
                deliver(s.from, note("AskBDay Response", 1000, answers.toArray(new HeaderBlock[0])));
                answered += answers.size();
            }
        }
        return answered;
    }

    private DateKey knownBirthday(HeaderBlock r) {
        for (State.Account x : accounts) {
            for (List<HeaderBlock> folder : x.folders) {
                for (HeaderBlock c : folder) {
                    if (c.primaryLink.day >= 1 && c.primaryLink.month >= 1 && samePerson(c, r)) {
                        return Wire.date(c.primaryLink.day, c.primaryLink.month, c.primaryLink.year);
                    }
                }
            }
        }
        return null;
    }

    /** 6: the phone's delivery report of a send with SMS (the rows' flags: 1 sent, 2 failed). */
    private byte[] deliveryReport(Map<String, String> q, byte[] body) {
        RecordBlock r = Wire.readRecordBlock(body);
        RecordBlock reply = Wire.block();
        State.Account a = authenticate(q);
        State.SentCard s = a == null ? null : report(a, r);
        if (s == null) {
            reply.title = a == null ? "Please sign in again: your login was not accepted" : "This delivery report is unknown";
            return Wire.bytes(reply);
        }
        int reached = 0;
        for (HeaderBlock row : s.rows) {
            if (row.description.equals("1") || row.flags == 1) {
                reached++;
            }
        }
        reply.sequence = 69;
        reply.title = "Your card " + s.text + " reached " + reached + " of " + s.rows.length + " recipients; "
            + a.credits + " credits left";
        return Wire.bytes(reply);
    }

    /** Takes a delivery report once: SMS flags into the sent card, one credit per charged SMS. */
    private State.SentCard report(State.Account a, RecordBlock r) {
        State.SentCard s = null;
        int id = num(r.note, -1);
        for (State.SentCard x : sent) {
            if (x.id == id && x.from == a) {
                s = x;
            }
        }
        if (s != null && !s.reported) {
            int used = 0;
            for (int i = 0; i < s.rows.length && i < r.header.items.length; i++) {
                HeaderBlock row = s.rows[i];
                if (row.format.length() > 0 && row.category.trim().length() > 0) {
                    row.flags = r.header.items[i].flags;
                    if (row.flags == 1 && (email(row).length() == 0 || row.level == 2)) {
                        used++;
                    }
                }
            }
            a.credits = Math.max(0, a.credits - used);
            s.reported = true;
        }
        return s;
    }

    /** 6 with action=1: the sent folder, newest first, and the credits left. */
    private byte[] sentFolder(Map<String, String> q) {
        Document d = document();
        State.Account a = authenticate(q);
        if (a == null) {
            d.title = "Auth Fails";
            return Wire.bytes(d);
        }
        List<Note> notes = new ArrayList<Note>();
        for (int i = sent.size() - 1; i >= 0; i--) {
            State.SentCard s = sent.get(i);
            if (s.from != a) {
                continue;
            }
            HeaderBlock[] rows = new HeaderBlock[s.rows.length];
            for (int k = 0; k < rows.length; k++) {
                rows[k] = Wire.copy(s.rows[k]);
                rows[k].format = "";
                rows[k].language = "";
                if (rows[k].title.trim().length() == 0 && rows[k].subtitle.trim().length() == 0
                    && email(rows[k]).length() == 0) {
                    rows[k].title = rows[k].category; // the folder names a recipient by name or e-mail
                }
            }
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(s.time);
            rows[0].encoding = new SimpleDateFormat("HH:mm").format(new Date(s.time));
            Note n = note(s.text, 0, rows);
            n.status = s.price;
            n.date = Wire.date(when.get(Calendar.DAY_OF_MONTH), when.get(Calendar.MONTH) + 1, when.get(Calendar.YEAR));
            notes.add(n);
        }
        d.notes = notes.toArray(new Note[0]);
        d.count = a.credits;
        return Wire.bytes(d);
    }

    /** 5: account requests; slot 5 is the mode (1 create, 2 retrieve, 3 edit, 4 login), see account*. */
    private byte[] account(Map<String, String> q, byte[] body) {
        String[] v = Wire.readSlots(body, 12);
        for (int i = 0; i < v.length; i++) {
            v[i] = v[i].trim();
        }
        String mode = v[5];
        if (mode.equals("4")) {
            return Wire.bytes(mailboxImport(q, v));
        }
        ItemRecord r = new ItemRecord();
        if ("0".equals(p(q, "action")) || mode.equals("0")) {
            installationNotice(q, v, r);
        } else if (v[4].length() == 0) {
            emailAction(q, v, r); // the e-mail list screens send no verification status
        } else if (mode.equals("1")) {
            create(q, v, r);
        } else if (mode.equals("2")) {
            retrieve(q, v, r);
        } else if (mode.equals("3")) {
            edit(q, v, r);
        } else {
            fail(r, 0x1A, "Unknown account request");
        }
        return Wire.bytes(r);
    }

    private void create(Map<String, String> q, String[] v, ItemRecord r) {
        State.Account a = authenticate(q), other = byEmail(v[2]);
        if (v[1].length() == 0) {
            fail(r, 0x1A, "Please enter your full name");
        } else if (v[2].indexOf('@') < 1) {
            fail(r, 0x1A, "Please enter a valid Email Id");
        } else if (other != null && other != a) {
            fail(r, 0x1B, v[2] + " is already registered: choose Existing User? to get that account");
        } else if (a == null && (p(q, "installation_id").length() == 0 || byInstallation(p(q, "installation_id")) != null)) {
            fail(r, 0x1A, "Please check your login and password");
        } else {
            if (a == null) {
                a = newAccount(p(q, "installation_id"), v[3]);
            }
            setLogin(a, v[2]);
            a.name = v[1];
            if (v[0].length() > 0) {
                setMobile(a, v[0], v[4].equals("1"));
            }
            accountDetails(r, a);
            r.revision = 0x1C;
            r.publisher = "Welcome " + a.name + ", your account has been created";
        }
    }

    /** By a mobile number the phone has verified (slot 0), else by Email Id and password. */
    private void retrieve(Map<String, String> q, String[] v, ItemRecord r) {
        State.Account a;
        if (v[0].length() > 0) {
            a = v[4].equals("1") ? byMobile(v[0]) : null;
            if (a == null) {
                fail(r, 0x25, v[4].equals("1") ? "No account has the mobile number " + v[0]
                    : "Please verify your mobile number first");
                return;
            }
            setMobile(a, v[0], true);
        } else {
            a = byEmail(v[2]);
            if (a == null || !a.password.equals(v[3])) {
                fail(r, 0x25, a == null ? "No account has the Email Id " + v[2] : "The password for " + v[2] + " is wrong");
                return;
            }
        }
        String inst = p(q, "installation_id");
        if (inst.length() > 0 && !a.installations.contains(inst)) {
            State.Account old = byInstallation(inst);
            if (old != null) {
                old.installations.remove(inst);
            }
            a.installations.add(inst);
        }
        accountDetails(r, a);
        r.version = inst.length() > 0 ? inst : r.version; // this phone's own id: it holds none of the account's folders yet
        r.password = a.password;
        r.revision = 0x26;
        r.publisher = "Welcome back " + name(a);
    }

    /** Edit (changed slots only), the name update, and the mobile verification (slot 4 = "1"). */
    private void edit(Map<String, String> q, String[] v, ItemRecord r) {
        State.Account a = authenticate(q);
        if (a == null) {
            fail(r, 0x1A, "Please check your login and password");
            return;
        }
        if (v[2].length() > 0 && a.email(v[2]) == null) {
            if (byEmail(v[2]) != null) {
                fail(r, 0x1B, v[2] + " belongs to another account");
                return;
            }
            if (v[2].indexOf('@') < 1) {
                fail(r, 0x1A, "Please enter a valid Email Id");
                return;
            }
            if (a.login.length() == 0) {
                setLogin(a, v[2]);
            } else {
                a.emails.add(new State.Email(v[2], false));
            }
        }
        if (v[1].length() > 0) {
            a.name = v[1];
        }
        boolean wasVerified = a.verified;
        if (v[0].length() > 0) {
            setMobile(a, v[0], v[4].equals("1"));
        }
        accountDetails(r, a);
        r.revision = 0x30;
        r.publisher = !wasVerified && a.verified ? "Your mobile number " + a.mobile + " is verified"
            : "Your account details have been saved";
    }

    /** The e-mail list screens; slot 6 is the step, slot 2 the address. Success codes 56 + 2 * step. */
    private void emailAction(Map<String, String> q, String[] v, ItemRecord r) {
        int step = num(v[6], -1);
        String address = v[2];
        if (step == 0) {
            State.Account a = byEmail(address);
            if (a == null) {
                fail(r, 0x1A, "No account has the Email Id " + address);
                return;
            }
            r.revision = 56;
            r.publisher = "Your password has been sent to " + address;
            return;
        }
        State.Account a = authenticate(q);
        if (a == null) {
            fail(r, 0x1A, "Please check your login and password");
            return;
        }
        State.Email e = a.email(address);
        if (step == 1) {
            if (address.indexOf('@') < 1 || e != null) {
                fail(r, 0x1A, e != null ? address + " is already in your list" : "Please enter a valid Email Id");
                return;
            }
            if (byEmail(address) != null) {
                fail(r, 0x1B, address + " belongs to another account");
                return;
            }
            a.emails.add(new State.Email(address, false));
            r.publisher = address + " has been added; an activation mail has been sent to it";
        } else if (e == null || step < 0 || step > 4) {
            fail(r, 0x1A, e == null ? address + " is not in your list" : "Unknown request");
            return;
        } else if (step == 2) {
            a.defaultEmail = a.emails.indexOf(e);
            r.publisher = address + " is now your default Email Id";
        } else if (step == 3) {
            r.publisher = "An activation mail has been sent to " + address;
        } else {
            if (address.equalsIgnoreCase(a.login)) {
                fail(r, 0x1A, "Your login Email Id can't be deleted");
                return;
            }
            int i = a.emails.indexOf(e);
            a.emails.remove(i);
            a.defaultEmail = i < a.defaultEmail ? a.defaultEmail - 1 : i == a.defaultEmail ? 0 : a.defaultEmail;
            r.publisher = address + " has been deleted";
        }
        r.revision = 56 + 2 * step;
        r.items = emailItems(a);
    }

    /** action=0 at a new install: the phone's JAD installation id (slot 9) joins the account. */
    private void installationNotice(Map<String, String> q, String[] v, ItemRecord r) {
        State.Account a = authenticate(q);
        if (a == null) {
            fail(r, 0x1A, "Please check your login and password");
            return;
        }
        if (v[9].length() > 0 && byInstallation(v[9]) == null) {
            a.installations.add(v[9]);
        }
        r.revision = 0x30;
        r.publisher = "This installation is noted";
    }

    /**
     * Mode 4, the e-mail login of the contact import: the stand-in has no mail provider, so the
     * mailbox is an account it holds (slot 2 its Email Id, slot 3 its password), and the contacts
     * are that account's e-mail contacts. They become the asking account's e-mail contacts too.
     */
    private Document mailboxImport(Map<String, String> q, String[] v) {
        Document d = document();
        d.folders = new ItemList[] {Wire.list(new ArrayList<HeaderBlock>())};
        State.Account me = authenticate(q), box = byEmail(v[2]);
        if (me == null) {
            d.title = "Please check your login and password";
        } else if (box == null) {
            d.title = "This server holds no mailbox " + v[2];
        } else if (!box.password.equals(v[3])) {
            d.title = "The password for " + v[2] + " is wrong";
        } else {
            List<HeaderBlock> contacts = box.folders.get(EMAIL);
            d.version = 0x22;
            d.folders[0] = Wire.list(contacts);
            d.title = contacts.size() + " contacts imported from " + v[2];
            if (box != me) {
                me.folders.get(EMAIL).clear();
                for (HeaderBlock c : contacts) {
                    me.folders.get(EMAIL).add(Wire.copy(c));
                }
                me.folderStamps[EMAIL] = tick();
            }
        }
        return d;
    }

    /**
     * 7: the Facebook contacts the server holds for the account, which are the friends of the sample
     * file once the Facebook page has been opened; none yet: version 77 (permission first).
     */
    private byte[] facebookImport(Map<String, String> q) throws IOException {
        Document d = document();
        d.folders = new ItemList[] {Wire.list(new ArrayList<HeaderBlock>())};
        State.Account a = authenticate(q);
        if (a != null && facebookAllowed && a.folders.get(FACEBOOK).isEmpty()) {
            for (HeaderBlock friend : friends()) {
                addContact(a, FACEBOOK, friend);
            }
        }
        if (a == null) {
            d.title = "Please sign in again: your login was not accepted";
        } else if (a.folders.get(FACEBOOK).isEmpty()) {
            d.version = 77;
            d.title = "No Facebook contacts yet: give permission on the Facebook page first";
        } else {
            d.folders[0] = Wire.list(a.folders.get(FACEBOOK));
            d.title = a.folders.get(FACEBOOK).size() + " Facebook contacts imported";
        }
        return Wire.bytes(d);
    }

    /** The friends in facebook.friendsFile, one a line: Facebook id;first name;last name;e-mail;day-month. */
    private static List<HeaderBlock> friends() throws IOException {
        List<HeaderBlock> friends = new ArrayList<HeaderBlock>();
        String file = System.getProperty("facebook.friendsFile");
        for (String line : file == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(file))) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] v = (line + ";;;;").split(";", -1), birthday = (v[4] + "-").split("-", -1);
            HeaderBlock h = new HeaderBlock();
            h.license = v[0].trim();
            h.title = v[1].trim();
            h.subtitle = v[2].trim();
            h.keywords = new String[] {v[3].trim()};
            h.primaryLink = Wire.date(num(birthday[0], 0), num(birthday[1], 0), 0);
            friends.add(h);
        }
        return friends;
    }

    /** 8: delete the contact in footer[0] from the account's folders. Type 46: deleted. */
    private byte[] deleteContact(Map<String, String> q, byte[] body) {
        RecordBlock r = Wire.readRecordBlock(body);
        DataItem d = new DataItem();
        State.Account a = authenticate(q);
        if (a == null || r.footer.items.length == 0) {
            d.name = a == null ? "Please sign in again: your login was not accepted" : "No contact to delete";
            return Wire.bytes(d);
        }
        HeaderBlock c = r.footer.items[0];
        boolean deleted = false;
        for (int f = 0; f < 3; f++) {
            for (Iterator<HeaderBlock> it = a.folders.get(f).iterator(); it.hasNext();) {
                if (key(it.next()).equals(key(c))) {
                    it.remove();
                    a.folderStamps[f] = tick();
                    deleted = true;
                }
            }
        }
        d.type = deleted ? 46 : 0;
        d.name = contactName(c) + (deleted ? " has been deleted" : " is not among your contacts on the server");
        return Wire.bytes(d);
    }

    /** 9: Help/FAQ, with the asking account's own details when it is known. */
    private byte[] help(Map<String, String> q) {
        List<String> keys = new ArrayList<String>(), values = new ArrayList<String>();
        Collections.addAll(keys, catalog.faqQuestions);
        Collections.addAll(values, catalog.faqAnswers);
        StringBuilder occasions = new StringBuilder();
        for (Item it : catalog.occasions) {
            occasions.append(occasions.length() > 0 ? ", " : "").append(it.caption);
            if (it.position.day >= 1) {
                occasions.append(" (").append(it.position.day).append('-').append(it.position.month).append('-')
                    .append(it.position.year).append(')');
            }
        }
        keys.add("Which occasions are there?");
        values.add(occasions + ".");
        State.Account a = authenticate(q);
        if (a != null) {
            int sentCards = 0;
            for (State.SentCard s : sent) {
                sentCards += s.from == a ? 1 : 0;
            }
            keys.add("My account");
            values.add("Email Id: " + (a.login.length() > 0 ? a.login : "none yet") + ". Mobile: "
                + (a.mobile.length() > 0 ? a.mobile + (a.verified ? " (verified)" : " (not verified)") : "none yet")
                + ". Credits: " + a.credits + ". Contacts: " + a.folders.get(EMAIL).size() + " e-mail, "
                + a.folders.get(PHONE).size() + " phone book, " + a.folders.get(FACEBOOK).size() + " Facebook. Sent: "
                + sentCards + ".");
        }
        StringTables t = new StringTables();
        t.keys = keys.toArray(new String[0]);
        t.values = values.toArray(new String[0]);
        return Wire.bytes(t);
    }

    /** 11: contact changes, in pairs (the old contact's key, then the new contact). Type 50: saved. */
    private byte[] uploadContacts(Map<String, String> q, byte[] body) {
        RecordBlock r = Wire.readRecordBlock(body);
        DataItem d = new DataItem();
        State.Account a = authenticate(q);
        if (a == null) {
            d.name = "Please sign in again: your login was not accepted";
            return Wire.bytes(d);
        }
        int n = saveChanges(a, r.header.items);
        d.type = 50;
        d.name = n == 0 ? "Your contacts are up to date" : n + (n == 1 ? " contact has" : " contacts have") + " been saved";
        return Wire.bytes(d);
    }

    /**
     * Saves contact change pairs: the first of a pair carries only the old key (keywords[0] = old
     * e-mail, or category = old phone; all empty for a new contact), the second the contact. A
     * contact without UID (license "") is an e-mail contact, else a phone-book one.
     */
    private int saveChanges(State.Account a, HeaderBlock[] items) {
        int saved = 0;
        for (int i = 0; i + 1 < items.length; i += 2) {
            HeaderBlock old = items[i], contact = Wire.copy(items[i + 1]);
            if (email(old).length() > 0) {
                remove(a, EMAIL, "e:" + email(old).toLowerCase());
            } else if (digits(old.category).length() > 0) {
                for (Iterator<HeaderBlock> it = a.folders.get(PHONE).iterator(); it.hasNext();) {
                    if (digits(it.next().category).equals(digits(old.category))) {
                        it.remove();
                        a.folderStamps[PHONE] = tick();
                    }
                }
            }
            if (contactName(contact).length() == 0) {
                continue;
            }
            int f = contact.license.trim().length() == 0 ? EMAIL : PHONE;
            remove(a, f, key(contact));
            a.folders.get(f).add(contact);
            a.folderStamps[f] = tick();
            saved++;
        }
        if (saved > 0) {
            answerBirthdayQuestions();
        }
        return saved;
    }

    private void remove(State.Account a, int folder, String key) {
        for (Iterator<HeaderBlock> it = a.folders.get(folder).iterator(); it.hasNext();) {
            if (key(it.next()).equals(key)) {
                it.remove();
                a.folderStamps[folder] = tick();
            }
        }
    }

    // ---- helpers

    /** Seconds, one more each call at least: the stamps that syncs compare. */
    private long tick() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis() / 1000);
        return lastStamp;
    }

    /**
     * The account of a request's login part. A phone is known by its installation id; a password,
     * when sent and checked (no auth_check=0), must be the account's, which then may also be found
     * by user_login.
     */
    private State.Account authenticate(Map<String, String> q) {
        String pw = p(q, "password");
        State.Account a = byInstallation(p(q, "installation_id"));
        if (pw.length() == 0 || "0".equals(p(q, "auth_check"))) {
            return a;
        }
        if (a == null) {
            a = byEmail(p(q, "user_login"));
        }
        return a != null && pw.equals(a.password) ? a : null;
    }

    /** The stamp up to which a phone (installation id) holds each contact folder of its account. */
    private long[] held(String installation) {
        if (!held.containsKey(installation)) {
            held.put(installation, new long[3]);
        }
        return held.get(installation);
    }

    private State.Account newAccount(String installation, String password) {
        int id = nextAccount++;
        State.Account a = new State.Account(id, "K" + id + "-" + (1000 + random.nextInt(9000)),
            password.length() > 0 ? password : Integer.toString(100000 + random.nextInt(900000)));
        a.installations.add(installation);
        accounts.add(a);
        return a;
    }

    private State.Account byInstallation(String id) {
        for (State.Account a : accounts) {
            if (id.length() > 0 && a.installations.contains(id)) {
                return a;
            }
        }
        return null;
    }

    private State.Account byEmail(String address) {
        for (State.Account a : accounts) {
            if (address.trim().length() > 0 && a.email(address) != null) {
                return a;
            }
        }
        return null;
    }

    /** The account with this mobile number, a verified one first. */
    private State.Account byMobile(String mobile) {
        State.Account found = null;
        for (State.Account a : accounts) {
            if (digits(mobile).length() > 0 && digits(a.mobile).equals(digits(mobile))
                && (found == null || a.verified && !found.verified)) {
                found = a;
            }
        }
        return found;
    }

    /** The account a recipient row reaches: by one of its e-mails, else by its phone. */
    private State.Account recipient(HeaderBlock r) {
        for (String e : r.keywords) {
            if (byEmail(e) != null) {
                return byEmail(e);
            }
        }
        return byMobile(r.category);
    }

    private static boolean onFacebook(State.Account a, HeaderBlock r) {
        for (HeaderBlock c : a.folders.get(FACEBOOK)) {
            if (r.license.length() > 0 && !r.license.equals("00") && c.license.equals(r.license)) {
                return true;
            }
        }
        return false;
    }

    private void setLogin(State.Account a, String address) {
        if (a.email(address) == null) {
            a.emails.add(new State.Email(address, true));
        }
        a.login = address;
    }

    /** A changed number starts unverified; only the phone's own verification marks it verified. */
    private static void setMobile(State.Account a, String mobile, boolean verified) {
        a.verified = verified || a.verified && digits(mobile).equals(digits(a.mobile));
        a.mobile = mobile;
    }

    private void deliver(State.Account to, Note n) {
        to.inbox.add(new State.InboxNote(n, tick()));
    }

    private static Note note(String text, int timestamp, HeaderBlock[] body) {
        Note n = new Note();
        n.text = text;
        n.date = Wire.today();
        n.body = new ItemList();
        n.body.items = body;
        n.timestamp = timestamp;
        n.sizeOf();
        return n;
    }

    /** Who a note comes from: first name, last name, e-mail, phone. */
    private static HeaderBlock senderRow(State.Account a) {
        HeaderBlock h = new HeaderBlock();
        int space = a.name.indexOf(' ');
        h.title = space < 0 ? a.name : a.name.substring(0, space);
        h.subtitle = space < 0 ? "" : a.name.substring(space + 1);
        h.keywords = a.login.length() > 0 ? new String[] {a.login} : new String[0];
        h.category = a.mobile;
        if (h.title.length() == 0 && h.keywords.length == 0) {
            h.title = name(a);
        }
        h.byteSize();
        return h;
    }

    private static String name(State.Account a) {
        return a.name.length() > 0 ? a.name : a.login.length() > 0 ? a.login : a.mobile.length() > 0 ? a.mobile : "A friend";
    }

    private static void accountDetails(ItemRecord r, State.Account a) {
        ItemRecord d = accountRecord(a);
        r.accountKey = d.accountKey;
        r.accountId = d.accountId;
        r.version = d.version;
        r.extra = d.extra;
        r.note = d.note;
        r.items = d.items;
    }

    /** The account part of a reply: key, id, password, installation id, name, mobile, e-mail list. */
    private static ItemRecord accountRecord(State.Account a) {
        ItemRecord r = new ItemRecord();
        r.accountKey = a.accountKey;
        r.accountId = Integer.toString(a.id);
        r.version = a.installations.isEmpty() ? "" : a.installations.get(0);
        r.extra = a.name;
        r.note = a.mobile;
        r.password = "";
        r.items = emailItems(a);
        return r;
    }

    /** The e-mail list: name = address, index = 1 when activated. */
    private static DataItem[] emailItems(State.Account a) {
        DataItem[] items = new DataItem[a.emails.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new DataItem();
            items[i].name = a.emails.get(i).address;
            items[i].index = a.emails.get(i).activated ? 1 : 0;
        }
        return items;
    }

    private static void fail(ItemRecord r, int code, String message) {
        r.revision = code;
        r.publisher = message;
    }

    private static Document document() {
        Document d = new Document();
        d.title = "";
        d.notes = new Note[0];
        d.folders = new ItemList[0];
        d.header = new ItemRecord();
        return d;
    }

    /** A contact's key as the phone keys it: e-mail without UID, phone with UID "00", else the UID. */
    private static String key(HeaderBlock c) {
        if (c.license.length() == 0) {
            return "e:" + email(c).toLowerCase();
        }
        return c.license.equals("00") ? "p:" + digits(c.category) : "u:" + c.license;
    }

    private static boolean samePerson(HeaderBlock x, HeaderBlock y) {
        for (String e : x.keywords) {
            for (String f : y.keywords) {
                if (e.trim().length() > 0 && e.trim().equalsIgnoreCase(f.trim())) {
                    return true;
                }
            }
        }
        return digits(x.category).length() > 0 && digits(x.category).equals(digits(y.category));
    }

    private static String email(HeaderBlock c) {
        for (String e : c.keywords) {
            if (e.trim().length() > 0) {
                return e.trim();
            }
        }
        return "";
    }

    private static String contactName(HeaderBlock c) {
        String n = (c.title + " " + c.subtitle).trim();
        return n.length() > 0 ? n : email(c).length() > 0 ? email(c) : c.category.trim();
    }

    private static String digits(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }
}
