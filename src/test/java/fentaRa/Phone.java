package fentaRa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.Screen;
import app.ViewNode;
import app.text.TextElement;
import app.text.TextFieldNode;
import cardserver.CardServer;

/**
 * The phone of the tests: boots the MIDlet in MicroEmulator without a window, against the card
 * server stand-in started in this JVM, and reads what the app's own screens hold. One per JVM
 * (the build forks one for each test class).
 */
public final class Phone {
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static CardServer server;

    /** Starts the server and the MIDlet and waits for the start page or the home page. */
    public static void boot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("pim.contactsFile", "stubs/phonebook.txt");
        server = CardServer.start(0);
        String jad = new String(Files.readAllBytes(Paths.get("src/main/resources/fentaRa.jad")), "ISO-8859-1")
            .replace("http://localhost:8787", server.url());
        File file = File.createTempFile("fentaRa", ".jad");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(jad.getBytes("ISO-8859-1"));
        out.close();
        Headless.main(new String[] {"--propertiesjad", file.getPath(), "--appclassloader", "system", "fentaRa.fentaRa_2"});
        waitFor("START");
    }

    /** Presses and releases each key (MIDP key codes of the emulated phone: digits are '0'..'9'). */
    public static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
            display.keyPressed(key);
            display.keyReleased(key);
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

    /** The text of the focused item. */
    public static String focused() {
        StringBuffer all = new StringBuffer();
        collect(app.AppState.activeScreen.focusItem, all);
        return all.toString();
    }
}
