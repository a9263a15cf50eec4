package fentaRa.storage;

import javax.microedition.rms.RecordStore;

import messaging.CardStore;
import protocol.SectionTable;

public final class Globals {

    public static Object mainStore = null;
    public static Object secondaryStore;
    public static Object listener = null;
    public static Object pending = null;
    public static Object linkManager = null;
    public static Object contactList = null;
    public static RequestPacket requestBuffer;
    public static RecordBlock currentRequest;
    public static Item session;
    public static int maxRetries = 15;
    public static int baseTimestamp = 1230811200;
    public static Object display = null;
    public static SectionTable sections = null;
    public static Object alternateHandler = null;
    public static CardStore contactDialog;
    public static RecordStore contactStoreHandle = null;
    public static RecordStore historyStore = null;
    public static int flag = 0;
    public static int sequence;
    public static String statusText;
}
