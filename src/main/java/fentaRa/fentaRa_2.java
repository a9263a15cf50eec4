/*
 * Serves as the MIDlet entry point and wires the application together. The constructor installs
 * the alert and starts background pinging. startApp publishes the builder, display and controller
 * in AppConfig, creates the global stores in Globals, picks the splash image, probes for SVG
 * support and loads the stores before handing control to the builder. refresh finishes startup by
 * swapping the loading screen for the home menu. pauseApp and destroyApp both snapshot the current
 * AppConfig values into a StoredMessage, save it and close the record store; exit and openUrl end
 * the MIDlet through destroyApp and notifyDestroyed.
 */
package fentaRa;

import app.ping.PingManager;
import core.Alert;
import core.AppConfig;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import messaging.CardStore;
import fentaRa.storage.ContactStore;
import fentaRa.storage.DayIndex;
import fentaRa.storage.Globals;
import fentaRa.storage.InboxStore;
import fentaRa.storage.RecordStorage;
import fentaRa.storage.RecordStoreManager;
import fentaRa.storage.RequestBuilder;
import fentaRa.storage.StoredMessage;
import fentaRa.ui.AppState;
import fentaRa.ui.HomeMenu;

public class fentaRa_2 extends MIDlet {
    private static boolean loadingLogo = false;
    private RequestBuilder builder = new RequestBuilder();

    public fentaRa_2() {
        AppConfig.alert = new Alert();
        // initialize must run before startPinging, because the ping thread sends through the
        // client that initialize creates.
        PingManager.initialize();
        PingManager.startPinging();
    }

    /**
     * Clears the current displayable first, then lets destroyApp save state before the platform is
     * told the MIDlet is finished.
     */
    public final void exit() {
        Display.getDisplay(this).setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    public void startApp() {
        try {
            Globals.resourceStore = new RecordStorage();
            AppConfig.builder = builder;
            AppConfig.controller = this;
            // AppConfig.builder and controller are set before this call, so the logo lookup below,
            // which goes through AppConfig.builder, reaches this same builder.
            builder.readAppProperties(this);
            AppConfig.display = Display.getDisplay(this);
            // The three contact stores differ only by record store name and a numeric kind (1, 2,
            // 4); each one is opened and loaded further down.
            Globals.mainStore = new ContactStore("Contacts", 1);
            Globals.secondaryStore = new ContactStore("AddressBookContact", 2);
            Globals.facebookStore = new ContactStore("FaceBook", 4);
            Globals.inbox = new InboxStore();
            Globals.dayIndex = new DayIndex();
            Globals.occasionStore = new RecordStoreManager();
            (Globals.contactDialog = new CardStore()).configure(AppConfig.newUserCard);
            // When the Icons profile fails to load, the session starts with a null image instead
            // of logo.png.
            if (false == ((RecordStorage)Globals.resourceStore).loadProfile("Icons")) {
                builder.startSession(null);
            } else {
                builder.startSession(AppConfig.builder.getResource("logo.png"));
            }

            // Class.forName throws when the optional SVG API class is absent on the device, so
            // svgSupported ends up as 1 only where that API exists.
            try {
                Class.forName("javax.microedition.m2g.SVGAnimator");
                AppConfig.svgSupported = 1;
            } catch (Exception e) {
                AppConfig.svgSupported = 0;
            }

            // A store is loaded only when openStore returns non-null; a store that fails to open
            // stays empty and startup goes on with the next one.
            if (((ContactStore)Globals.mainStore).openStore() != null) {
                ((ContactStore)Globals.mainStore).loadEntries(true);
            }
            if (((ContactStore)Globals.secondaryStore).openStore() != null) {
                ((ContactStore)Globals.secondaryStore).loadEntries(true);
            }
            if (((ContactStore)Globals.facebookStore).openStore() != null) {
                ((ContactStore)Globals.facebookStore).loadEntries(true);
            }
            ((RecordStoreManager)Globals.occasionStore).loadAll();
            ((InboxStore)Globals.inbox).open();
            ((InboxStore)Globals.inbox).load();
            // Any exception earlier in startApp returns silently, so builder.start runs only when
            // every preceding step succeeded.
            builder.start();
        } catch (Exception e) {
            return;
        }
    }

    public final void refresh() {
        ((RecordStorage)Globals.resourceStore).loadProfile("Icons");
        // Verification is sent unless mobileVerify is 2.
        if (2 != AppConfig.mobileVerify) {
            builder.sendVerification();
        }
        // The home menu must exist before initScreens runs and before its page is focused and
        // shown below.
        AppState.homeMenu = new HomeMenu();
        RequestBuilder.initScreens();
        // loadingScreen must be non-null here; it is stopped and cleared, so a second call needs
        // it set again first.
        builder.loadingScreen.stopAnimation();
        builder.loadingScreen = null;
        app.AppState.focusedScreen = AppState.homeMenu.page;
        AppState.homeMenu.page.show();
        AppState.mainCanvas.refresh();
        // The hint appears only when promptMobileNumber returns false and isFlagSet(1) is also
        // false.
        if (!AppState.homeMenu.promptMobileNumber() && !HomeMenu.isFlagSet(1)) {
            HomeMenu.showHint();
        }

    }

    public void pauseApp() {
        try {
            // Takes the same twelve-value snapshot that destroyApp takes, so a pause persists
            // login, server, verification and install state; any failure is swallowed.
            StoredMessage config = builder.buildConfig(AppConfig.userLogin, AppConfig.password, AppConfig.version, AppConfig.serverUrl, Globals.baseTimestamp, AppConfig.installationId, AppConfig.accountKey, AppConfig.mobileNumber, AppConfig.newUserCard, AppConfig.mobileVerify, AppConfig.installTime, AppConfig.flag);
            builder.saveConfig(config);
            AppConfig.recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void destroyApp(boolean unconditional) {
        try {
            StoredMessage config = builder.buildConfig(AppConfig.userLogin, AppConfig.password, AppConfig.version, AppConfig.serverUrl, Globals.baseTimestamp, AppConfig.installationId, AppConfig.accountKey, AppConfig.mobileNumber, AppConfig.newUserCard, AppConfig.mobileVerify, AppConfig.installTime, AppConfig.flag);
            builder.saveConfig(config);
            AppConfig.recordStore.closeRecordStore();
            // notifyDestroyed is reached only after the config is saved and the store closed; an
            // exception earlier skips it.
            notifyDestroyed();
        } catch (Exception e) {
        }
    }

    public final void openUrl(String url) {
        // url must be non-null; blank or whitespace-only URLs are ignored.
        if (url.trim().length() != 0) {
            try {
                // Under MIDP, platformRequest returns true when the MIDlet must exit before the
                // request can be handled, and in that case exit runs.
                if (platformRequest(url)) {
                    exit();
                }
            } catch (Exception e) {
            }
        }
    }
}
