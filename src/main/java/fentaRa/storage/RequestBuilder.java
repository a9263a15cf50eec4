/*
 * Stores the app's settings as a single record in the "Config" record store and handles the
 * exchanges with the server's Handle_Request.php endpoint. readAppProperties loads that record
 * through loadConfig and merges it with MIDlet properties. startSession must run first, because it
 * creates the loadingScreen that processStep uses. startRegistration saves the current settings
 * and then runs runLoop, which repeats processStep until it returns true. Each step either fetches
 * platform settings, when no account key exists, or posts a sync request and stores the occasions,
 * contacts and notes it returns. Every save goes through buildConfig and saveConfig, which
 * rewrites the record and reads it back into the static fields of core.AppConfig and Globals, the
 * state shared by all methods here.
 */
package fentaRa.storage;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import core.Codec;
import app.FontWidthTable;
import app.Style;
import app.text.TextElement;
import fentaRa.ui.AppState;
import fentaRa.ui.LoadingScreen;
import fentaRa.ui.MainMenuScreen;
import fentaRa.ui.MenuHub;
import fentaRa.ui.ProgressDialog;
import fentaRa.ui.ResultScreen;
import fentaRa.ui.SvgCardView;
import fentaRa.ui.InputScreen;
import app.ping.HttpClient;
import protocol.DataItem;
import protocol.HeaderBlock;
import protocol.ItemRecord;
import protocol.NameBlock;
import protocol.OffsetTable;
import protocol.SectionTable;
import protocol.StringTables;

// Loads and saves the Config record and exchanges requests with the server.
public final class RequestBuilder extends core.AbstractService
{
    /**
     * Sent as the label of every sync request built in fetchResponse; nothing in this class
     * changes it.
     */
    private String payload       = "1.1";
    private int    attempts      = 0;
    private boolean started      = false;
    /**
     * Value Globals.baseTimestamp had just before loadConfig overwrote it with the stored one;
     * processStep puts it back when a step throws or leaves no occasion entries.
     */
    private int savedTimestamp;
    /**
     * Installation-Id property set by readAppProperties and sent by fetchSettings; it is empty
     * until readAppProperties reaches that assignment.
     */
    private String installationId= "";
    /**
     * Created by startSession; the settings path of processStep calls stopAnimation on it, so
     * startSession has to complete first.
     */
    public  LoadingScreen loadingScreen;

    // Settings taken from the application properties
    private StoredMessage config = null;
    // InstallationTime application property
    private long   installTime   = 0;
    /**
     * Raw bytes of the last fetchSettings reply; processStep stores the whole buffer as the
     * "Icons" record when the parsed reply has at least one record.
     */
    private byte[] response      = null;

    // GprsHelpUrl application property
    private String helpUrl       = null;


    /**
     * Replaced on every fetchResponse call, so the deleteMarked call in processStep acts on the
     * handler that built the request just sent.
     */
    private RequestHandler sequencer;

    /**
     * Posts one sync request and returns the raw reply bytes, or null when any step throws,
     * including a failed connection. The body is a Container holding payload, the entries loaded
     * by a new RequestHandler and the current Globals.baseTimestamp.
     */
    private byte[] fetchResponse()
    {
        byte[] r = null;	// temp response buffer
        try
        {
            String url = core.AppConfig.serverUrl + "/Handle_Request.php";
            Container resp = new Container();

            resp.label = payload;

            sequencer = new RequestHandler();
            resp.items = sequencer.loadEntries();
            resp.kind = Globals.baseTimestamp;

            // 4-byte length prefix followed by the request body
            byte[] bd = new byte[resp.byteSize()+4];
            // Writing from offset 4 leaves room for the prefix that is copied in below; a 20-byte
            // body gives a 24-byte array whose first four bytes encode 20.
            resp.writeTo(bd, 4);
            byte[] length = Codec.encodeLength(bd.length-4);
            for (int index = 0; index < 4; index++) bd[index] = length[index];

            // Only user_login goes through InputScreen.encodeParam; version and installation_id
            // are appended as stored.
            String req = url + "?user_login=" + InputScreen.encodeParam(core.AppConfig.userLogin) + "&Request_Type=0"
                         + "&version=" + core.AppConfig.version + "&installation_id=" + core.AppConfig.installationId;

            // The client gets the stored password, and send gets the progress dialog that
            // initScreens places in core.AppConfig.dialog.
            HttpClient t = new HttpClient(core.AppConfig.password);
            r = t.send(req, bd, core.AppConfig.dialog, null);
        }
        catch (Exception e)
        {
        }
        // Stays null if anything above threw, which processStep handles as a failed connection.
        return r;
    }


    /**
     * processStep returns false only when the occasion store has no entries after the step, so
     * this loop keeps sending requests until at least one occasion is stored, with no pause
     * between passes.
     */
    public final void runLoop() {
        boolean done = false;
        while(!done) {
            done = processStep();
        }
    }

    /**
     * Runs one round and returns true when runLoop may stop. Without an account key it runs the
     * settings path and always returns true. Otherwise it posts a sync request and stores each
     * part of the reply. Lists are stored only when the reply's title is empty, and the saved
     * timestamp advances only when every save succeeded.
     */
    private boolean processStep() {
        // Starts true and is and-ed with each list save; it gates the later list saves and the
        // timestamp update, and it is the value returned by the early exits.
        boolean b = true;
        // Becomes true only when the reply title is empty; it gates storing occasions, folders and
        // notes and the final refresh.
        boolean requestWasCompleted = false;
        // Filled by response.parse with byte offsets into the reply; entries 10 to 15 bound the
        // occasion, category and qualifier lists that are saved straight from response_buffer.
        OffsetTable ot = new OffsetTable();
        byte[] response_buffer = null;

        try
        {
                Document response = new Document();

                // no account key yet: fetch the platform configuration first
                if (core.AppConfig.accountKey.trim().length() == 0)
                {
                    // Screens and the shared progress dialog are created before the splash screen
                    // supplies the node sizes sent with the settings request.
                    initScreens();
                    MainMenuScreen splash = new MainMenuScreen();
                    int[] resp = splash.getCounts();
                    // Null means fetchSettings threw somewhere; a non-null table is a parsed
                    // reply.
                    SectionTable temp_info = fetchSettings(resp);

                    if (null != temp_info)
                    {
                        try
                        {
                            // A non-empty name in the reply becomes the installation id and is
                            // saved at once, together with the other current settings.
                            if (!temp_info.name.equals("") )
                            {
                                core.AppConfig.installationId = temp_info.name;
                                saveConfig( buildConfig(core.AppConfig.userLogin, core.AppConfig.password,
                                             core.AppConfig.version, core.AppConfig.serverUrl, Globals.baseTimestamp,
                                             core.AppConfig.installationId, core.AppConfig.accountKey, core.AppConfig.mobileNumber,
                                             core.AppConfig.newUserCard, core.AppConfig.mobileVerify, core.AppConfig.installTime,
                                             core.AppConfig.flag) );
                            }
                            // Any failure while saving here is swallowed, so the splash screen
                            // still shows the returned sections.
                            if (temp_info.records.length >= 1)
                            {
                               RecordStorage manager = (RecordStorage)Globals.resourceStore;
                               manager.saveRecord("Icons", this.response);
                            }
                        }

                        catch (Exception e)
                        {
                        }
                        loadingScreen.stopAnimation();
                        splash.showContacts(temp_info.sections);
                        return b;
                    }
                    else
                    {
                        loadingScreen.stopAnimation();
                        // Reached only when fetchSettings failed; helpUrl comes from the
                        // GprsHelpUrl property and is null if readAppProperties never read it.
                        splash.showMessage("Please Note Applications needs Full Gprs settings, Click on the button below and select your operator for correct settings", helpUrl);
                        return b;
                    }
                }

            // Sync path, reached only when an account key exists.
            response_buffer = fetchResponse();
            response.parse( response_buffer,0, ot );

            // On a failed connection the step still ends runLoop, and stored occasions are
            // refreshed on screen only if there are any.
            if (null == response_buffer)
            {	//failed to connect
                requestWasCompleted = false;
                if (((RecordStoreManager)Globals.occasionStore).entries != null && ((RecordStoreManager)Globals.occasionStore).entries.length >= 1)
                    core.AppConfig.controller.refresh();
                return b;
            }

            // "Auth Fails" ends the step with nothing stored, saved or refreshed.
            if (response.title.equals("Auth Fails") )
            {
                return b;
            }
            // Any other non-empty title skips this block, leaves requestWasCompleted false and so
            // skips storing every list below.
            if (response.title.length() <= 0)
            { // no terminating error

                // a new password and status text may come in the header
                if (null != response.header)
                {
                    // Empty header fields keep the current values.
                    if (response.header.password.length() >= 1)
                        core.AppConfig.password =  response.header.password;
                    if (response.header.publisher.length() >= 1)
                        Globals.facebookUrl = response.header.publisher;
                }

                saveConfig( buildConfig(core.AppConfig.userLogin, core.AppConfig.password, core.AppConfig.version, core.AppConfig.serverUrl, Globals.baseTimestamp, core.AppConfig.installationId, core.AppConfig.accountKey, core.AppConfig.mobileNumber, core.AppConfig.newUserCard, core.AppConfig.mobileVerify, core.AppConfig.installTime, core.AppConfig.flag));
                requestWasCompleted = true;
            }

            // Runs for any reply with a positive version, even one with an error title, and uses
            // the handler that built the request.
            if (response.version >= 1)
            {
                sequencer.deleteMarked( response.version );
            }

            b = true;

            // Before the new lists are saved, every old occasion with a month and day of at least
            // 1 is removed from Globals.dayIndex, so the index keeps no entries from the list
            // being replaced.
            if (response.occasions != null &&
                response.occasions.length >= 1 &&
                requestWasCompleted)
            {
                RecordStoreManager manager = (RecordStoreManager)Globals.occasionStore;

                if(manager.entries != null) {
                    for(int i=0;i < manager.entries.length;i++)
                    {
                        // entries with a date are removed from the day index
                        if(manager.entries[i].position != null && manager.entries[i].position.month >=1 && manager.entries[i].position.day >= 1) {
                            DayIndex occ = (DayIndex)Globals.dayIndex;
                            occ.removeEntry(manager.entries[i].position,manager.entries[i]);
                        }
                    }
                }

                // Each list is saved as the raw slice of response_buffer between its two offsets,
                // not re-serialised; a failed save clears b and skips the lists after it.
                if (response.occasions.length >= 1)
                    b = b & RecordStoreManager.saveRecord("Occasion_list", response_buffer, ot.offsets[10], ot.offsets[11]);

                if (b && response.categories.length >= 1)
                    b = b & RecordStoreManager.saveRecord("Category_list", response_buffer, ot.offsets[12], ot.offsets[13]);

                if (b && response.qualifiers.length >= 1)
                    b = b & RecordStoreManager.saveRecord("Qualifier_list", response_buffer, ot.offsets[14], ot.offsets[15]);

                ((RecordStoreManager)Globals.occasionStore).loadAll();
            }

            // With no occasion entries the step restores Globals.baseTimestamp and returns false,
            // which makes runLoop send the request again.
            if ((null == ((RecordStoreManager)Globals.occasionStore).entries) ||
                 ((RecordStoreManager)Globals.occasionStore).entries.length <= 0)
            {
               Globals.baseTimestamp = savedTimestamp;
               return false;
            }

            boolean foldersSaved = true;
            // Folder 0 replaces Globals.mainStore, and folders 1 and 2, when present, replace
            // Globals.secondaryStore and Globals.facebookStore; only the secondary store is given
            // true as the second argument.
            if (response.folders != null &&
                response.folders.length >= 1 &&
                requestWasCompleted)
            {
                if (response.folders[0].items.length >= 1)
                    foldersSaved = ((ContactStore)Globals.mainStore).replaceAll
                        ( response.folders[0].items, false);

                if ( response.folders != null &&
                    response.folders.length >= 2 &&
                    response.title.length() <= 0 &&
                    response.folders[1].items.length >= 1 )
                {
                    // The non-short-circuit & still runs replaceAll after an earlier failure, and
                    // foldersSaved ends false if any store failed.
                    foldersSaved = foldersSaved & ((ContactStore)Globals.secondaryStore).replaceAll
                        ( response.folders[1].items, true);
                }

                if ( response.folders != null &&
                    response.folders.length >= 3 &&
                    response.title.length() <= 0 &&
                    response.folders[2].items.length >= 1 )
                {
                    foldersSaved = foldersSaved & ((ContactStore)Globals.facebookStore).replaceAll
                        ( response.folders[2].items, false);
                }
            }

            boolean notesSaved = true;
            if (response.notes != null &&
                response.notes.length >= 1 &&
                requestWasCompleted)
            {
                int count = 0;
                // count is the smaller of notes.length and Globals.inboxSize; with 12 notes and an
                // inbox size of 10, count is 10, so only indexes 0 to 9 are added.
                if (response.notes.length >= Globals.inboxSize)
                    count = Globals.inboxSize;
                else
                    count = response.notes.length;
                // Walks notes from the last index down. Every note's items are checked for
                // birthday replies, including notes at or above count, which are not added to the
                // inbox. The add result is kept in notesSaved, and a failed add breaks the loop,
                // so notes with lower indexes are neither checked nor added.
                for (int j = (response.notes.length-1); j >= 0; j--)
                {
                    ContactStore store = null;

                    ItemList rl = response.notes[j].body;
                    for ( int ind = 0; ind < rl.items.length; ind++ )
                    {
                        // A note with timestamp 1000 whose item has a month and day of at least 1
                        // is handled as a birthday reply: its text is replaced, the item is
                        // flagged, and the matching stored contact receives the new date.
                        if (( rl.items[ind].primaryLink.day >= 1) &&
                             ( rl.items[ind].primaryLink.month >= 1) &&
                            (response.notes[j].timestamp == 1000))
                        {
                            response.notes[j].text = "AskBDay Response";
                            rl.items[ind].askedFlag = 1;

                            // Any non-empty license, even a single space, selects the secondary
                            // store; only an empty license selects the main store.
                            if (rl.items[ind].license.length() >= 1)
                            {
                                store = (ContactStore)Globals.secondaryStore;
                            }
                            else if (rl.items[ind].license.trim().length() == 0)
                                store = (ContactStore)Globals.mainStore;

                            HeaderBlock oldHeader = ((ContactStore)store).getEntry(rl.items[ind]);
                            HeaderBlock newHeader = new HeaderBlock();
                            if (oldHeader != null)
                            {
                                // newHeader is the same object getEntry returned, so the date is
                                // set on the stored entry itself, and replaceEntry receives that
                                // one instance as both the new and the old entry.
                                newHeader =
                                (HeaderBlock)oldHeader;
                                newHeader.primaryLink = rl.items[ind].primaryLink;
                                // modify record with the new birthday date
                                store.replaceEntry(newHeader,oldHeader);
                            }
                        }
                    }

                    // only the newest notes go to the pending folder
                    if (( count-1) >= j &&
                        !(notesSaved = ((InboxStore)Globals.inbox).add(response.notes[j])))
                        break;
                }

                ((InboxStore)Globals.inbox).load();
            }

            // The saved timestamp moves to response.count only if at least one occasion is stored,
            // the reply had no error title, and every list, folder and note save succeeded.
            // Otherwise the next request carries the old value.
            if (((RecordStoreManager)Globals.occasionStore).entries.length >= 1 &&
                 b &&
                 response.count >= 1 &&
                 response.title.length() <= 0 &&
                 foldersSaved &&
                 notesSaved)
            {
                Globals.baseTimestamp = response.count;
                saveConfig( buildConfig(core.AppConfig.userLogin, core.AppConfig.password, core.AppConfig.version, core.AppConfig.serverUrl, Globals.baseTimestamp, core.AppConfig.installationId, core.AppConfig.accountKey, core.AppConfig.mobileNumber, core.AppConfig.newUserCard, core.AppConfig.mobileVerify, core.AppConfig.installTime, core.AppConfig.flag) );
            }

            // The account key is only placed in core.AppConfig here; it reaches the Config record
            // with the next buildConfig and saveConfig.
            if (null != response.header)
            {
                // if an account key was in the header block then save it in the app config
                if (response.header.accountKey.trim().length() >= 1)
                    core.AppConfig.accountKey = response.header.accountKey;
                AppState.accountEmails = response.header;

               // a non-numeric id ends up in the catch below
               if (response.header.accountId.trim().length() >= 1)
                    Integer.parseInt(response.header.accountId);
            }
            // The view is refreshed only after an error-free reply.
            if (requestWasCompleted)
                core.AppConfig.controller.refresh();
            return true;
        }
        catch (Exception e)
        {
            // Any exception restores the timestamp. With no occasions runLoop repeats the step;
            // otherwise the view is refreshed, ignoring refresh failures, and the loop ends.
            Globals.baseTimestamp = savedTimestamp;
            if (null == ((RecordStoreManager)Globals.occasionStore).entries || ((RecordStoreManager)Globals.occasionStore).entries.length <= 0)
                return false; // try to reinstall

            try
            { core.AppConfig.controller.refresh();
            }
            catch ( Exception ex )
            {}
            return true;
        }
    }

    /**
     * Creates the result screen and the progress dialog, plus the SVG card view when svgSupported
     * is 1, and returns false if any constructor throws. The dialog is shared through both
     * AppState and core.AppConfig.
     */
    public static boolean initScreens()
    {
        boolean result = true;
        try
        {
            AppState.resultScreen = new ResultScreen();
            core.AppConfig.dialog =  AppState.dialog = new ProgressDialog();
            if (1 == core.AppConfig.svgSupported)
                AppState.svgCard = new SvgCardView();
            // Copied even when no new view was built, so core.AppConfig.svgCard always matches
            // whatever AppState.svgCard holds.
            core.AppConfig.svgCard =  AppState.svgCard;
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Holding the lock before starting the thread means a notify made under that same lock cannot
     * come before wait begins. An interrupted wait or any other exception skips the rest, leaving
     * loadingScreen unset.
     */
    public final void startSession(byte[] appSpecBuffer)
    {
        try
        {
            // wait until the started thread notifies the lock
            synchronized (core.AppConfig.alert.lock)
            {
                CanvasInitThread th = new CanvasInitThread(this);
                th.start();
                core.AppConfig.alert.lock.wait();
            }
            AppState.menuHub = new MenuHub();
            loadingScreen = new LoadingScreen(appSpecBuffer);
            Thread.sleep(1000);
        }
        catch(Exception e)
        {
        }
    }



    /**
     * Copies the first record of the Config store into core.AppConfig and Globals. Returns -1 when
     * the store cannot be opened, because it is opened without create. Returns 1 when a non-empty
     * user login was loaded, and 0 otherwise. With an empty store, the fields of a fresh
     * StoredMessage are copied instead.
     */
    private int loadConfig()
    {
        int returnValue = 0;
        StoredMessage cr;
        OffsetTable ot;
        try
        {
            try
            {
                core.AppConfig.recordStore = RecordStore.openRecordStore("Config", false);
            }
            catch(Exception e)
            {
                returnValue = -1;// error when trying to open recordStore
                throw(e);
            }

            cr = new StoredMessage();
            ot = new OffsetTable();
            if (null != core.AppConfig.recordStore)
            {
                // Only the first enumerated record is read; its id is kept so saveConfig
                // overwrites that record instead of adding another.
                RecordEnumeration re = core.AppConfig.recordStore.enumerateRecords(null,null,false);

                if (re.hasNextElement())
                {
                    core.AppConfig.recordId = re.nextRecordId();
                    byte[] cd = core.AppConfig.recordStore.getRecord(core.AppConfig.recordId);
                    cr.readFrom(cd,0, ot);
                }
                try
                {
                    core.AppConfig.userLogin =  cr.name;
                    core.AppConfig.password =  cr.password;
                    core.AppConfig.version =  cr.title;
                    core.AppConfig.serverUrl =  cr.subtitle;
                    // Captured before the stored timestamp replaces the in-memory one, so every
                    // reload, including the one inside saveConfig, refreshes savedTimestamp.
                    savedTimestamp = Globals.baseTimestamp;
                    Globals.baseTimestamp =  cr.baseTimestamp;
                    core.AppConfig.installationId =  cr.installationId;
                    core.AppConfig.mobileNumber =  cr.mobileNumber;
                    core.AppConfig.mobileVerify =  cr.mobileVerify;
                    core.AppConfig.newUserCard =  cr.newUserCard;
                    core.AppConfig.accountKey =  cr.accountKey;
                    // The install time is stored as decimal text; a blank key gives 0, while
                    // non-numeric text throws and skips the flag and flags assignments.
                    if (cr.key.trim().length() == 0)
                        core.AppConfig.installTime = 0;
                    else
                        core.AppConfig.installTime =  Long.parseLong(cr.key);
                    core.AppConfig.flag =  cr.count;
                    core.AppConfig.flags =  cr.flags;

                }
                catch (Exception e)
                {
                }

                // A null login throws here, and the outer catch then returns 0.
                if (core.AppConfig.userLogin.length() >= 1)
                    return 1;
                return 0;
            }
            return 0;
        }
        catch(Exception e)
        {
            return returnValue;
        }
    }

    /**
     * Merges MIDlet properties with the stored config. The server URL and version come from
     * properties only when the Config store could not be opened. When the InstallationTime
     * property is newer than the stored value and an account key exists, a Request_Type=5 request
     * is sent. Any exception ends the method silently.
     */
    public final void readAppProperties(MIDlet app)
    {
        try
        {
            if (-1 == loadConfig())
            { // retrieve the jar file properties
                core.AppConfig.serverUrl = app.getAppProperty("Server-specific");
                core.AppConfig.version = app.getAppProperty("MIDlet-Version");
            }
            core.AppConfig.applicationName = app.getAppProperty("MIDlet-Name");
            core.AppConfig.vendor = app.getAppProperty("MIDlet-Vendor");
            // get the last install parameter from the jar file
            String recordLine = app.getAppProperty("InstallationTime");
            // A missing property leaves installTime at 0; non-numeric text throws and skips
            // everything after this.
            if (recordLine != null)
                installTime =  Long.parseLong(recordLine);

            // nothing to do when the installation time is unchanged and an account key exists
            if (core.AppConfig.installTime == installTime &&
                 core.AppConfig.accountKey.trim().length() >= 1)
                return;

            helpUrl = app.getAppProperty("GprsHelpUrl");

            // take the config info from properties
            String userName = app.getAppProperty("UserName");
            String mobileNumber = app.getAppProperty("MobileNumber");
            String existingInstallationId = app.getAppProperty("ExistingUserInstallationId");
            installationId = app.getAppProperty("Installation-Id");

            String recordLine2 = app.getAppProperty("NewUserCard");
            int newUserCard = 0;
            if (recordLine2 != null)
                core.AppConfig.newUserCard = newUserCard = Integer.parseInt(recordLine2);

            // Built only for getConfig. Unlike buildConfig's result, title holds
            // ExistingUserInstallationId and subtitle a prompt text, and this class never writes
            // this object to the store.
            config = new StoredMessage();
            config.name =  userName;
            config.installationId =  installationId;
            config.mobileNumber =  mobileNumber;
            config.newUserCard =  newUserCard;
            config.title =  existingInstallationId;

            if (installTime <= core.AppConfig.installTime ||
                 core.AppConfig.accountKey.trim().length() < 1)
                return;

            // prepare the request that has to send to the server
            StringTables resp = new StringTables();
            // Twelve slots: slot 5 is "0", slot 6 is 5 when the stored id differs from the
            // existing-user id and 6 when they match, and slot 9 carries the Installation-Id
            // property. In the first case slot 10 carries the stored id.
            resp.values = new String[12];
            resp.values[5] =  Integer.toString(0);

            if (core.AppConfig.accountKey.trim().length() != 0 &&
                 !core.AppConfig.installationId.equals( existingInstallationId )) {

                resp.values[6] =  Integer.toString(5);
                resp.values[9] =  installationId;
                resp.values[10] =  core.AppConfig.installationId;

                config.subtitle =  "Is "+config.mobileNumber+" Your Mobile No";

            } else if (core.AppConfig.accountKey.trim().length() != 0 &&
                 core.AppConfig.installationId.equals( existingInstallationId )) {

                resp.values[6] =  Integer.toString(6);
                resp.values[9] =  installationId;
            } else {
                return;
            }

            // Unlike sendVerification, this request always sends action=0 and is sent with no
            // dialog.
            String url = core.AppConfig.serverUrl + "/Handle_Request.php?user_login=" + InputScreen.encodeParam(core.AppConfig.userLogin) + "&Request_Type=5" + "&version=" + core.AppConfig.version + "&installation_id=" + core.AppConfig.installationId + "&mobile_verify=" + core.AppConfig.mobileVerify + "&action=0";
            if ( 0 == core.AppConfig.password.length())
                url = url + "&auth_check=" + 0;

            // Updated in memory before the send, so it changes even when the send fails; it
            // reaches the Config record only with a later save.
            core.AppConfig.installTime = installTime;

            // Same framing as the other requests: the body starts at offset 4, and the first four
            // bytes carry its length.
            byte[] request1 = new byte[resp.byteSize()+4];
            resp.write(request1, 4);
            byte[] length = Codec.encodeLength(request1.length-4);
            for (int index = 0; index < 4; index++) request1[index] = length[index];

            HttpClient ht = null;
            try
            {
                ht = new HttpClient(core.AppConfig.password);
                // The reply is not read; a failed send only ends the method.
                ht.send(url, request1, null, null);
            }
            catch(Exception e)
            {
                return;
            }
        }
        catch (Exception o)
        {
        }
    }

    /**
     * Returns the object readAppProperties built, or null when that method returned or failed
     * before building it.
     */
    public final Object getConfig()
    {
        return config;
    }

    /**
     * The first save adds a record and keeps its id, and later saves overwrite that record. The
     * reread through loadConfig then resets core.AppConfig, Globals.baseTimestamp and
     * savedTimestamp from what was written. Any exception, including a null config, is swallowed.
     */
    public final void saveConfig(StoredMessage config)
    {
        try
        {
        byte[] resourceData = new byte[config.byteSize()];
        config.writeTo(resourceData, 0);

            // Record ids in RMS start at 1, so 0 means no record has been added in this run or
            // loaded by loadConfig.
            if ( 0 == core.AppConfig.recordId)
            {
                core.AppConfig.recordStore = RecordStore.openRecordStore("Config", true);
                core.AppConfig.recordId = core.AppConfig.recordStore.addRecord(resourceData,0, resourceData.length);
            }
            else
            {
                // Uses the store handle loadConfig opened, on the record id it read.
                core.AppConfig.recordStore.setRecord(core.AppConfig.recordId, resourceData, 0, resourceData.length);
            }

            loadConfig();
        }
        catch (Exception e)
        {
        }
    }

    public final void save()
    {
        saveConfig( buildConfig(core.AppConfig.userLogin, core.AppConfig.password, core.AppConfig.version, core.AppConfig.serverUrl, Globals.baseTimestamp, core.AppConfig.installationId, core.AppConfig.accountKey, core.AppConfig.mobileNumber, core.AppConfig.newUserCard, core.AppConfig.mobileVerify, core.AppConfig.installTime, core.AppConfig.flag) );
    }


	/**
	 * Packs the settings into a new StoredMessage. flags comes from core.AppConfig rather than
	 * from a parameter, and the install time is stored as decimal text, so 1234 is written as
	 * "1234" and loadConfig parses it back to 1234.
	 */
	public final StoredMessage buildConfig( String userLogin, String password,
												String version, String serverUrl,
												int baseTimestamp, String installationId,
												String accountKey, String mobileNumber,
												int newUserCard, int mobileVerify, long InstallationTime, int flag) {

        StoredMessage config = new StoredMessage();
        try
        {

		    config.name =  userLogin;
		    config.password =  password;
		    config.title =  version;
		    config.subtitle =  serverUrl;

		    config.baseTimestamp =  baseTimestamp;
		    config.installationId =  installationId;
		    config.accountKey =  accountKey;
		    config.mobileNumber =  mobileNumber;
		    config.newUserCard =  newUserCard;
            config.mobileVerify =  mobileVerify;
            config.key =  Long.toString(InstallationTime);
    	    config.count =  flag;
    	    config.flags =  core.AppConfig.flags;

        }
        catch (Exception e)
        {
        }
		return config;
    }




    /**
     * Reads from the same Globals.resourceStore that processStep writes the "Icons" reply into.
     */
    public final byte[] getResource (String resourceName)
    {
    	RecordStorage manager = (RecordStorage )Globals.resourceStore;
      return manager.findFileBytes(resourceName);
    }

    /**
     * Saves the current settings before blocking in runLoop until a step returns true.
     */
    public final void startRegistration()
    {
        saveConfig( buildConfig(core.AppConfig.userLogin, core.AppConfig.password, core.AppConfig.version,
                     core.AppConfig.serverUrl, Globals.baseTimestamp, core.AppConfig.installationId,
                     core.AppConfig.accountKey, core.AppConfig.mobileNumber, core.AppConfig.newUserCard,
                     core.AppConfig.mobileVerify, core.AppConfig.installTime, core.AppConfig.flag));

        runLoop();
    }

    /**
     * Sends a Request_Type=10 request describing the device and parses the reply into a
     * SectionTable, keeping the raw bytes in this.response. Returns null if any step throws,
     * including a missing platform property, a failed send or an unparsable reply.
     */
    private SectionTable fetchSettings(int[] data)
    {
        SectionTable temp_info = null;
        try
        {
        String compactPlatform = "";
        String platformName = java.lang.System.getProperty("microedition.platform");
        // platform name without spaces
        for (int i = 0; i < platformName.length(); i++)
        {
            // Spaces are dropped, so "A B 1" becomes "AB1"; a name made only of spaces leaves
            // compactPlatform empty, and the original name is sent.
            if (platformName.charAt(i) != ' ')
                compactPlatform = compactPlatform + platformName.charAt(i);
        }

        Style font = null;
        int titleLength;

        font = new Style();

        font.fontSize   =  Font.SIZE_SMALL;
        font.fontStyle  =  Font.STYLE_PLAIN;
        titleLength = TextElement.measureText(font,"Phone Book");

        //divide by 3 for size of an individual contact icon
        int iconSize = (( core.AppConfig.screenWidth - titleLength) -15)/3;

        if (compactPlatform.length() >= 1)
        {
            platformName = compactPlatform;
        }
        String req = core.AppConfig.serverUrl + "/Handle_Request.php";
        req = req + "?Request_Type=10" + "&auth_check=" + 0 + "&model=" + platformName + "&is_svg=" + core.AppConfig.svgSupported + "&screen_height=" + core.AppConfig.screenHeight + "&screen_width=" + core.AppConfig.screenWidth + "&version=" + core.AppConfig.version + "&font_height="+core.AppConfig.font.getHeight();

        req += "&node_width="+ data[0] + "&node_height="+ data[1] + "&installation_id=" + installationId+"&ContactsIconSize="+iconSize;

        DataItem config = new DataItem();

        // tag carries the Installation-Id property when its install time is newer and an
        // installation id is stored; otherwise a stored id only sets type to 1. With no stored id
        // neither field is set.
        if (installTime > core.AppConfig.installTime &&
             core.AppConfig.installationId.trim().length() >= 1)
            config.tag =  installationId;
        else if (core.AppConfig.installationId.trim().length() >= 1)
            config.type =  1;
        // The in-memory install time is updated here whether or not the request succeeds.
        core.AppConfig.installTime = installTime;
        config.comment =  core.AppConfig.installationId;
        config.data = new FontWidthTable().getWidthTable();



        // get the distributor name from the appspec file
        if (core.AppConfig.installationId.trim().length() == 0)
        {
        NameBlock name = new NameBlock();
            InputStream appSpecStream = getClass().getResourceAsStream("/appspec_jarfile.txt");
            if (null != appSpecStream)
            {
                // Reads a 4-byte length and then exactly that many bytes, looping because read may
                // return fewer bytes than requested.
                byte[] temp_buffer =  new byte[4];
                int length = 0;
                while (length != temp_buffer.length)
                    length += appSpecStream.read(temp_buffer,length, temp_buffer.length-length);
                temp_buffer = new byte[Codec.readInt(temp_buffer,0)];
                length = 0;
                while (length != temp_buffer.length)
                    length += appSpecStream.read(temp_buffer,length, temp_buffer.length-length);
                name.parse(temp_buffer,0,new OffsetTable());
                appSpecStream.close();
            }
            // Without the resource file, the distributor sent is whatever a new NameBlock holds.
            req += "&distributor=" + name.name; // distributor name is passed as a parameter to Handle_Request
        }

        byte[] bd = new byte[config.byteSize()+4];
        config.write(bd, 4);
        byte[] length = Codec.encodeLength(bd.length-4);
        for (int index = 0; index < 4; index++) bd[index] = length[index];

        // Unlike the other requests, this client is built without the password, and send gets no
        // dialog.
        response = new HttpClient().send(req, bd, null, null);

        temp_info = new SectionTable();
        temp_info.parse(response,0, new OffsetTable());
        return temp_info;
        }
        catch (Exception e)
        {
            return null;
        }
    }



    /**
     * Accepts the code only when it equals the installation id after trimming and mobileVerify is
     * still 0. On a match it moves to state 1, saves, and calls sendVerification, whose result is
     * ignored.
     */
    public final boolean verifyCode(String code)
    {
        if (code.trim().equals(core.AppConfig.installationId)&&
            core.AppConfig.mobileVerify == 0)
        {
            core.AppConfig.mobileVerify = 1;
            saveConfig( buildConfig(core.AppConfig.userLogin, core.AppConfig.password,
                                core.AppConfig.version, core.AppConfig.serverUrl, Globals.baseTimestamp,
                                core.AppConfig.installationId, core.AppConfig.accountKey, core.AppConfig.mobileNumber,
                                core.AppConfig.newUserCard, core.AppConfig.mobileVerify, core.AppConfig.installTime,
                                core.AppConfig.flag) );
            sendVerification();
            return true;
        }
        else
            return false;
    }

    /**
     * Returns false on every path. When Globals.verifyLock exists and mobileVerify is non-zero, it
     * only wakes one thread waiting on that lock. Otherwise it sends a request only in state 1,
     * and it moves to state 2 when the reply revision is '0'.
     */
    public final boolean sendVerification()
    {
        boolean result = false;

        try
        {
        Object obj = Globals.verifyLock;
            if (null != Globals.verifyLock &&
                core.AppConfig.mobileVerify != 0)
            {
                synchronized(obj)
                {
                    Globals.verifyLock.notify();
                }
                return result;
            }

            // States 0 and 2 send nothing: 0 means no code was accepted yet, and 2 is the state
            // set after the server's confirmation below.
            if (core.AppConfig.mobileVerify == 0 ||  core.AppConfig.mobileVerify == 2)
                return result;

            String url = core.AppConfig.serverUrl + "/Handle_Request.php?user_login=" + InputScreen.encodeParam(core.AppConfig.userLogin) + "&Request_Type=5" + "&version=" + core.AppConfig.version + "&installation_id=" + core.AppConfig.installationId + "&mobile_verify=" + core.AppConfig.mobileVerify + "&action=" + InputScreen.MODE_EDIT;

            if ( 0 == core.AppConfig.password.length())
                url = url + "&auth_check=" + 0;

            ItemRecord reply = new ItemRecord();
            StringTables resp = new StringTables();

            // Nine slots: slot 0 is the mobile number, 3 the password, 4 "1", 5
            // InputScreen.MODE_EDIT and 6 "0".
            resp.values = new String[]{core.AppConfig.mobileNumber, "",
            "", core.AppConfig.password, "1", Integer.toString(InputScreen.MODE_EDIT), "0","",""};

            byte[] byteResponse = null;
            byte[] request1 = new byte[resp.byteSize()+4];
            resp.write(request1, 4);
            byte[] length = Codec.encodeLength(request1.length-4);
            for (int index = 0; index < 4; index++) request1[index] = length[index];

            HttpClient ht = null;
            try
            {
                ht = new HttpClient(core.AppConfig.password);
                byteResponse = ht.send(url, request1, null, null);
            }
            catch(Exception e)
            {
                // A failed send leaves mobileVerify at 1, so a later call sends the request again.
                return result;
            }

            OffsetTable ot = new OffsetTable();
            reply.parse(byteResponse, 0, ot);
            // '0' marks the number as verified
            if (reply.revision == '0')
            {
                core.AppConfig.mobileVerify = 2;
                saveConfig( buildConfig(core.AppConfig.userLogin, core.AppConfig.password,
                                     core.AppConfig.version, core.AppConfig.serverUrl, Globals.baseTimestamp,
                                     core.AppConfig.installationId, core.AppConfig.accountKey, core.AppConfig.mobileNumber,
                                     core.AppConfig.newUserCard, core.AppConfig.mobileVerify, core.AppConfig.installTime,
                                     core.AppConfig.flag) );
            }
        }
        catch(Exception e){}
        return result;
    }
};
