/*
 * Holds application-wide state as public static fields: stores and indexes typed as Object, so
 * each caller casts them (for example to ContactStore, DayIndex or RecordStoreManager), the
 * request being built and sent, and shared settings.
 */
package fentaRa.storage;

import javax.microedition.rms.RecordStore;

import messaging.CardStore;
import protocol.SectionTable;

public final class Globals {

    public static Object mainStore = null;
    public static Object secondaryStore;
    public static Object facebookStore = null;
    public static Object inbox = null;
    public static Object dayIndex = null;
    public static Object occasionStore = null;
    public static RequestPacket requestBuffer;
    /**
     * ContactStore builds the request it sends here, and each refresh or fetchEntry call replaces
     * it.
     */
    public static RecordBlock currentRequest;
    public static Item session;
    public static int inboxSize = 15;
    public static int baseTimestamp = 1230811200;
    public static Object verifyLock = null;
    public static SectionTable sections = null;
    public static Object resourceStore = null;
    public static CardStore contactDialog;
    public static RecordStore contactStoreHandle = null;
    public static RecordStore historyStore = null;
    public static int maxRecipients = 0;
    public static int sequence;
    public static String facebookUrl;
}
