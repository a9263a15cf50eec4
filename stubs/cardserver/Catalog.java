/*
 * Stand-in for the card server that can't be had: the sample set that cardserver.CardServer
 * offers. Occasions, categories and qualifiers as fentaRa.storage.Item records, a few cards it
 * makes itself (plain PNG pictures drawn here, SVG text deflated with java.util.zip in zlib
 * format, and one that is a page of the server: text/url), and the icons the screens load by
 * name, drawn as plain PNGs.
 */
package cardserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import fentaRa.storage.Item;
import protocol.DateKey;

public final class Catalog {
    /** Motifs drawn on cards and icons. */
    private static final int STAR = 0, HEART = 1, TREE = 2, BALLOON = 3, FLOWER = 4, SUN = 5;

    public static final class Card {
        public final int id, occasion, price;
        public final String name;
        public final boolean svg;
        final int motif, color;

        Card(int id, int occasion, String name, boolean svg, int price, int motif, int color) {
            this.id = id;
            this.occasion = occasion;
            this.name = name;
            this.svg = svg;
            this.price = price;
            this.motif = motif;
            this.color = color;
        }

        /** The text shown after the name in the gallery. */
        public String comment() {
            return price == 0 ? " (free)" : " (" + price + " credit" + (price == 1 ? ")" : "s)");
        }
    }

    /** A card on the web: its content is the address of its page (text/url), which the phone opens. */
    public static final int WEB_CARD = 111;
    /** Occasions: dated ones are shown in the calendar, undated ones (Birthday, ...) are not. */
    public final Item[] occasions;
    public final Item[] categories;
    public final Item[] qualifiers;
    public final List<Card> cards = new ArrayList<Card>();
    public final String[] faqQuestions = {
        "How do I send a card?",
        "Who gets my card?",
        "What are credits?",
        "How do I ask for a birthday?",
        "How do I get my account on a new phone?",
    };
    public final String[] faqAnswers = {
        "Choose an occasion, pick a card and play it, then choose Send and select your recipients.",
        "A recipient whose e-mail or mobile number belongs to an account gets the card in the Inbox; "
            + "others get an e-mail, or an SMS sent from your phone.",
        "Some cards have a price per recipient, and each SMS to a contact without e-mail uses one credit.",
        "Open BDays, choose Ask BDay and select contacts; known birthdays come back to your Inbox.",
        "Choose Existing User? on the start screen and give your verified mobile number, "
            + "or your Email Id and password.",
    };
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

    Catalog() {
        categories = new Item[] {item(1, "Friends", "10", null, 0), item(2, "Family", "10", null, 0),
            item(3, "Colleagues", "25", null, 0)};
        qualifiers = new Item[] {item(1, "Funny", "10", null, 0), item(2, "Warm", "10", null, 0),
            item(3, "Formal", "10", null, 0)};
        occasions = new Item[] {
            occasion(1, "New Year", "25", next(1, 1), 1, 1),
            occasion(2, "Valentine's Day", "5", next(14, 2), 1, 2),
            occasion(3, "Christmas", "25", next(25, 12), 2, 2),
            occasion(4, "Birthday", "10", null, 1, 1),
            occasion(5, "Thank You", "10", null, 3, 3),
            occasion(6, "Get Well Soon", "10", null, 2, 2),
        };
        cards.add(new Card(101, 1, "Fireworks", false, 0, STAR, 0x1a237e));
        cards.add(new Card(102, 1, "Midnight Stars", true, 0, STAR, 0x0d1b4c));
        cards.add(new Card(103, 2, "Two Hearts", false, 1, HEART, 0xc2185b));
        cards.add(new Card(104, 2, "Red Rose", false, 0, FLOWER, 0x880e4f));
        cards.add(new Card(105, 3, "Snowy Tree", false, 0, TREE, 0x1b5e20));
        cards.add(new Card(106, 3, "Winter Night", true, 1, TREE, 0x263238));
        cards.add(new Card(107, 4, "Balloons", false, 0, BALLOON, 0xff8f00));
        cards.add(new Card(108, 4, "Birthday Wishes", true, 0, BALLOON, 0x6a1b9a));
        cards.add(new Card(109, 5, "Thank You Flowers", false, 0, FLOWER, 0x2e7d32));
        cards.add(new Card(110, 6, "Sunny Days", false, 0, SUN, 0x0277bd));
        cards.add(new Card(WEB_CARD, 5, "Thank You Online", false, 0, FLOWER, 0x00695c));
    }

    private static Item item(int id, String caption, String value, DateKey position, int state) {
        Item it = new Item();
        it.id = id;
        it.caption = caption;
        it.value = value;
        it.position = position == null ? new DateKey() : position;
        it.state = state;
        it.children = new Item[0];
        return it;
    }

    /** A top-level occasion with one child: its category (state), and that child's qualifier. */
    private static Item occasion(int id, String caption, String maxRecipients, DateKey date, int category,
            int qualifier) {
        Item child = item(id * 10 + 1, "", "", null, category);
        child.children = new Item[] {item(qualifier, "", "", null, 0)};
        Item it = item(id, caption, maxRecipients, date, category);
        it.children = new Item[] {child};
        return it;
    }

    /** The next day/month from today on, with its year. */
    private static DateKey next(int day, int month) {
        DateKey today = Wire.today();
        int year = today.year;
        if (month < today.month || month == today.month && day < today.day) {
            year++;
        }
        return Wire.date(day, month, year);
    }

    public Card card(int id) {
        for (Card c : cards) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Item occasion(int id) {
        for (Item it : occasions) {
            if (it.id == id) {
                return it;
            }
        }
        return null;
    }

    /** The cards of an occasion (0: all of them), SVG ones only for a phone that plays SVG. */
    List<Card> cardsFor(int occasion, boolean svg) {
        List<Card> list = new ArrayList<Card>();
        for (Card c : cards) {
            if ((occasion == 0 || c.occasion == occasion) && (svg || !c.svg)) {
                list.add(c);
            }
        }
        return list;
    }

    // ---- SVG cards: a root viewBox and an element with id="scale", as the card viewer needs

    String svgText(Card c) {
        Item occ = occasion(c.occasion);
        String greeting = occ == null ? c.name : occ.caption.equals("Christmas") ? "Merry Christmas" : "Happy " + occ.caption;
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" baseProfile=\"tiny\" viewBox=\"0 0 176 208\">"
            + "<g id=\"scale\">"
            + "<rect x=\"0\" y=\"0\" width=\"176\" height=\"208\" fill=\"" + hex(c.color) + "\"/>"
            + "<circle cx=\"88\" cy=\"86\" r=\"36\" fill=\"#ffd54f\">"
            + "<animate attributeName=\"r\" values=\"30;42;30\" dur=\"2s\" repeatCount=\"indefinite\"/></circle>"
            + "<text x=\"88\" y=\"160\" font-size=\"18\" text-anchor=\"middle\" fill=\"#ffffff\">" + greeting + "</text>"
            + "<text x=\"88\" y=\"184\" font-size=\"12\" text-anchor=\"middle\" fill=\"#ffffff\">" + c.name + "</text>"
            + "</g></svg>";
    }

    /** The SVG text deflated in zlib format (what the card viewer inflates). */
    byte[] svgDeflated(Card c) {
        byte[] text = svgText(c).getBytes();
        Deflater d = new Deflater();
        d.setInput(text);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[512];
        while (!d.finished()) {
            out.write(chunk, 0, d.deflate(chunk));
        }
        d.end();
        return out.toByteArray();
    }

    private static String hex(int rgb) {
        String s = Integer.toHexString(0x1000000 | rgb);
        return "#" + s.substring(1);
    }

    // ---- pictures

    /** The card as a PNG picture of w x h pixels (kept once made). */
    byte[] cardPicture(Card c, int w, int h) {
        String key = "card" + c.id + ":" + w + "x" + h;
        byte[] png = pictures.get(key);
        if (png == null) {
            BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = graphics(im);
            g.setPaint(new GradientPaint(0, 0, new Color(c.color), 0, h, new Color(c.color).brighter().brighter()));
            g.fillRect(0, 0, w, h);
            Random r = new Random(c.id);
            for (int i = 0; i < 8; i++) {
                g.setColor(new Color(0xffffff & (0x808080 | r.nextInt())));
                motif(g, c.motif, r.nextInt(w), r.nextInt(h), Math.max(3, Math.min(w, h) / 14));
            }
            g.setColor(new Color(0xffd54f));
            motif(g, c.motif, w / 2, h * 2 / 5, Math.min(w, h) / 4);
            g.setColor(Color.white);
            g.setStroke(new BasicStroke(Math.max(1, w / 60)));
            g.drawRect(w / 20, h / 20, w - w / 10, h - h / 10);
            g.dispose();
            png = png(im);
            pictures.put(key, png);
        }
        return png;
    }

    /** One of the icons the screens load by name, as a PNG of about size pixels. */
    byte[] icon(String name, int size, int screenWidth) {
        String key = name + ":" + size + ":" + screenWidth;
        byte[] png = pictures.get(key);
        if (png != null) {
            return png;
        }
        boolean logo = name.equals("logo.png");
        int w = logo ? Math.max(48, screenWidth * 2 / 3) : size;
        int h = logo ? w / 3 : size;
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(im);
        int s = Math.min(w, h);
        if (logo) {
            g.setPaint(new GradientPaint(0, 0, new Color(0xd71153), w, 0, new Color(0xff8000)));
            g.fillRoundRect(0, 0, w, h, h / 2, h / 2);
            g.setColor(Color.white);
            for (int i = 0; i < 3; i++) {
                motif(g, i == 0 ? HEART : i == 1 ? STAR : FLOWER, w * (2 * i + 1) / 6, h / 2, h / 3);
            }
        } else if (name.equals("gmail.png") || name.equals("Inbox.png")) {
            g.setColor(name.equals("gmail.png") ? new Color(0xd93025) : new Color(0x3b6b9c));
            g.fillRoundRect(0, s / 5, s, s * 3 / 5, s / 6, s / 6);
            g.setColor(Color.white);
            g.setStroke(new BasicStroke(Math.max(1, s / 12)));
            g.drawLine(s / 10, s / 4, s / 2, s / 2);
            g.drawLine(s / 2, s / 2, s - s / 10, s / 4);
        } else if (name.equals("facebook.png")) {
            g.setColor(new Color(0x3b5998));
            g.fillRoundRect(0, 0, s, s, s / 5, s / 5);
            g.setColor(Color.white);
            g.fillRect(s / 2, s / 5, s / 7, s * 4 / 5);
            g.fillRect(s / 2, s / 5, s / 4, s / 8);
            g.fillRect(s / 3, s * 2 / 5, s / 3, s / 8);
        } else if (name.equals("phonebook.png")) {
            g.setColor(new Color(0x455a64));
            g.fillRoundRect(s / 4, 0, s / 2, s, s / 6, s / 6);
            g.setColor(new Color(0xb3e5fc));
            g.fillRect(s / 3, s / 8, s / 3, s / 3);
            g.setColor(Color.white);
            for (int i = 0; i < 3; i++) {
                g.fillRect(s / 3 + i * s / 9, s * 3 / 5, s / 14 + 1, s / 14 + 1);
            }
        } else if (name.equals("Soon.png")) {
            g.setColor(Color.white);
            g.fillRect(s / 8, s / 8, s * 3 / 4, s * 3 / 4);
            g.setColor(new Color(0xc62828));
            g.fillRect(s / 8, s / 8, s * 3 / 4, s / 5);
            g.setColor(Color.gray);
            for (int i = 0; i < 9; i++) {
                g.fillRect(s / 5 + (i % 3) * s / 5, s * 2 / 5 + (i / 3) * s / 7, s / 10 + 1, s / 14 + 1);
            }
        } else if (name.equals("Contact.png")) {
            g.setColor(new Color(0x00897b));
            g.fillOval(s / 3, s / 10, s / 3, s / 3);
            g.fillArc(s / 6, s / 2, s * 2 / 3, s * 3 / 4, 0, 180);
        } else {
            g.setColor(name.equals("BDay.png") ? new Color(0xe91e63) : new Color(0xffb300));
            motif(g, name.equals("BDay.png") ? BALLOON : SUN, s / 2, s / 2, s * 2 / 5);
        }
        g.dispose();
        png = png(im);
        pictures.put(key, png);
        return png;
    }

    private static Graphics2D graphics(BufferedImage im) {
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    private static void motif(Graphics2D g, int kind, int x, int y, int r) {
        if (kind == STAR || kind == SUN) {
            Polygon p = new Polygon();
            int points = kind == STAR ? 5 : 12;
            for (int i = 0; i < 2 * points; i++) {
                double a = Math.PI * i / points - Math.PI / 2;
                double d = i % 2 == 0 ? r : r * (kind == STAR ? 0.45 : 0.75);
                p.addPoint(x + (int) (d * Math.cos(a)), y + (int) (d * Math.sin(a)));
            }
            g.fillPolygon(p);
        } else if (kind == HEART) {
            g.fillOval(x - r, y - r / 2, r + 1, r + 1);
            g.fillOval(x, y - r / 2, r + 1, r + 1);
            g.fillPolygon(new int[] {x - r, x + r, x}, new int[] {y + r / 8, y + r / 8, y + r}, 3);
        } else if (kind == TREE) {
            g.fillPolygon(new int[] {x - r, x + r, x}, new int[] {y + r * 2 / 3, y + r * 2 / 3, y - r}, 3);
            g.fillRect(x - r / 6, y + r * 2 / 3, r / 3 + 1, r / 3 + 1);
        } else if (kind == BALLOON) {
            g.fillOval(x - r * 2 / 3, y - r, r * 4 / 3, r * 3 / 2);
            g.drawLine(x, y + r / 2, x, y + r);
        } else {
            for (int i = 0; i < 5; i++) {
                double a = 2 * Math.PI * i / 5;
                g.fillOval(x + (int) (r / 2 * Math.cos(a)) - r / 3, y + (int) (r / 2 * Math.sin(a)) - r / 3,
                    r * 2 / 3, r * 2 / 3);
            }
        }
    }

    private static byte[] png(BufferedImage im) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
