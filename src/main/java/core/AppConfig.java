package core;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import fentaRa.fentaRa_2;
import fentaRa.storage.RequestBuilder;
import fentaRa.ui.ProgressDialog;
import fentaRa.ui.SvgCardView;

/**
 * The settings and shared objects of the whole app, all static.
 */
public final class AppConfig {
    // Account settings, saved in the "Config" record (RequestBuilder.buildConfig/loadConfig)
    public static String userLogin = "";
    public static String password = "";
    public static String version = "";
    public static String serverUrl = "";
    public static String installationId = "";
    public static String accountKey = "";
    public static String mobileNumber = "";
    public static int newUserCard;
    /** 0 not verified, 1 code matched, 2 confirmed by the server. */
    public static int mobileVerify;
    public static long installTime;
    public static int flag;
    /** Lowest bit set: Contacts has been shown once, so the home page hint no longer shows. */
    public static int flags;
    public static RecordStore recordStore;
    public static int recordId;

    /** The user's full name. */
    public static String userName = "";
    public static String applicationName = "";
    public static String vendor = "";
    /** 1 when the SVG API is present. */
    public static int svgSupported;

    // Screen, set on the first paint of the canvas
    public static Display display;
    public static int screenWidth;
    public static int screenHeight;
    public static int itemHeight;
    public static int fontHeight;
    public static Font font;
    public static boolean hasPointer;
    /** Screen id for the current orientation: 1 or 2. */
    public static int layoutMode = 1;
    /** Mutable image whose Graphics measures text during layout. */
    public static Image offscreen;
    public static boolean compactLayout;
    public static boolean clipping;

    // Shared objects
    public static fentaRa_2 controller;
    public static RequestBuilder builder;
    public static Alert alert;
    public static ProgressDialog dialog;
    public static SvgCardView svgCard;

    // Request values
    public static int totalPages;
    public static int pageBase;
    public static int pageSize;
    public static int pageLimit;
    public static int pageIndex;
    public static int baseId;
    public static int idShift;
    public static int defaultSize;
    public static int defaultOffset;
}
