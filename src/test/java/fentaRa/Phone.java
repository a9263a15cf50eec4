package fentaRa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.Screen;
import app.ViewNode;
import app.text.TextElement;
import app.text.TextFieldNode;
import cardserver.CardServer;
import protocol.HeaderBlock;

/**
 * The phone of the tests: boots the MIDlet in MicroEmulator without a window, against the card
 * server stand-in started in this JVM, and reads what the app's own screens hold. One per JVM
 * (the build forks one for each test class).
 */
public final class Phone {
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static CardServer server;
    private static File home, jad;

    /** Starts the server and the MIDlet and waits for the start page or the home page. */
    public static void boot() throws Exception {
        server = CardServer.start(0);
        String text = new String(Files.readAllBytes(Paths.get("src/main/resources/fentaRa.jad")), "ISO-8859-1")
            .replace("http://localhost:8787", server.url());
        home = Files.createTempDirectory("phone").toFile();
        jad = new File(home, "fentaRa.jad");
        FileOutputStream out = new FileOutputStream(jad);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        start(home, jad);
        waitFor("START");
    }

    /** Runs the MIDlet with its record stores in files under home. */
    private static void start(File home, File jad) {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        System.setProperty("pim.contactsFile", "stubs/phonebook.txt");
        Headless.main(new String[] {"--rms", "file", "--propertiesjad", jad.getPath(), "--appclassloader", "system",
            "fentaRa.fentaRa_2"});
    }

    /**
     * Exits the app as its Exit does, then starts it again in a new JVM on the same record stores
     * and the same server; there it waits for the text, presses the keys and gives back what it shows.
     */
    public static String restart(String expected, int... keys) throws Exception {
        ((fentaRa_2) MIDletBridge.getCurrentMIDlet()).exit();
        String[] command = new String[keys.length + 7];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "fentaRa.Phone";
        command[4] = home.getPath();
        command[5] = jad.getPath();
        command[6] = expected;
        for (int i = 0; i < keys.length; i++) {
            command[7 + i] = Integer.toString(keys[i]);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), "ISO-8859-1");
        process.waitFor();
        int mark = output.indexOf("--- phone shows:");
        if (mark < 0) {
            throw new AssertionError("the restarted phone failed:\n" + output);
        }
        return output.substring(mark);
    }

    /** The restarted phone: home, JAD, the text to wait for, then the keys to press. */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]));
        waitFor(args[2]);
        Thread.sleep(500); // a message bar shows its text a moment before it takes the keys
        for (int i = 3; i < args.length; i++) {
            press(Integer.parseInt(args[i]));
        }
        Thread.sleep(1000);
        System.out.println("--- phone shows:\n" + text());
        System.exit(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            all.write(chunk, 0, n);
        }
        return all.toByteArray();
    }

    /** A contact as the app keeps it: an empty e-mail when email is null; uid "00" keys it by phone. */
    public static HeaderBlock contact(String first, String email, String phone, String uid) {
        HeaderBlock h = new HeaderBlock();
        h.title = first;
        h.keywords = new String[] {email == null ? "" : email};
        h.category = phone;
        h.license = uid;
        h.byteSize();
        return h;
    }

    /** Presses and releases each key (MIDP key codes of the emulated phone: digits are '0'..'9'). */
    public static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
            Thread.sleep(150);
        }
    }

    /** Every text the phone shows now: the screen, the message bar over it and the soft keys. */
    public static String text() {
        StringBuffer all = new StringBuffer();
        Screen screen = app.AppState.activeScreen;
        if (screen != null) {
            collect(screen.rootItem, all);
            if (screen.focusItem != null && screen.focusItem.context != null) {
                collect(screen.focusItem.context.rootItem, all);
            }
        }
        if (app.AppState.pendingScreen != null) {
            collect(app.AppState.pendingScreen.rootItem, all);
        }
        return all.toString();
    }

    private static void collect(ViewNode node, StringBuffer all) {
        if (node == null) {
            return;
        }
        if (node.renderer instanceof TextElement) {
            all.append(((TextElement) node.renderer).text).append('\n');
        } else if (node.renderer instanceof TextFieldNode) {
            all.append(((TextFieldNode) node.renderer).text).append('\n');
        }
        for (int i = 0; i < node.children.size(); i++) {
            collect((ViewNode) node.children.elementAt(i), all);
        }
    }

    /** Waits up to 20 s for the phone to show the text. */
    public static void waitFor(String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!text().contains(expected)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + expected + "\" on the phone, which shows:\n" + text());
            }
            Thread.sleep(100);
        }
    }

    /** Types the text into the phone's text box that is open now and presses its OK. */
    public static void type(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!(display().getCurrent() instanceof TextBox)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no text box open");
            }
            Thread.sleep(100);
        }
        TextBox box = (TextBox) display().getCurrent();
        box.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        display().commandAction((Command) ((Vector) commands.invoke(box)).elementAt(0), box);
        Thread.sleep(150);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    /** The text of the focused item. */
    public static String focused() {
        StringBuffer all = new StringBuffer();
        collect(app.AppState.activeScreen.focusItem, all);
        return all.toString();
    }

    /** Sets a JAD property for the next restart, as a newer install would bring it. */
    public static void setJad(String key, String value) throws IOException {
        String text = new String(Files.readAllBytes(jad.toPath()), "ISO-8859-1").replaceAll("(?m)^" + key + ":.*\n", "");
        Files.write(jad.toPath(), (text + key + ": " + value + "\n").getBytes("ISO-8859-1"));
    }

    /** What the phone's display shows now: the app's canvas, a text box or another canvas (SVG). */
    public static Displayable shown() {
        return display().getCurrent();
    }

    /** As boot, but the server is stopped before the phone's first run (no connection); waits for the text. */
    public static void bootWithoutServer(String expected) throws Exception {
        server = CardServer.start(0);
        server.stop();
        home = Files.createTempDirectory("phone").toFile();
        jad = new File(home, "fentaRa.jad");
        Files.write(jad.toPath(), new String(Files.readAllBytes(Paths.get("src/main/resources/fentaRa.jad")),
            "ISO-8859-1").replace("http://localhost:8787", server.url()).getBytes("ISO-8859-1"));
        start(home, jad);
        waitFor(expected);
    }
}
