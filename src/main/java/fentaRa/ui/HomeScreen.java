/*
 * Builds the inbox view tree from NoteIterator: a root container, a verify button when
 * AppConfig.mobileVerify is 0, then one three-row item per note (body, sender, date) styled by
 * read status, or a placeholder when no note was counted. buildList also rebuilds the public list
 * menu and keeps the read styles in fields, so onKeyPress can restyle an item in place after
 * opening it. Pressing 5 or 7 on a note item starts a BackgroundTask popup with a Cancel menu and,
 * for unread notes, updates the inbox store. buildList must run before onKeyPress so those style
 * fields are set.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.Menu;
import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.RectNode;
import app.text.TextElement;
import core.AppConfig;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import fentaRa.storage.Globals;
import fentaRa.storage.InboxStore;
import fentaRa.storage.Note;
import fentaRa.storage.NoteIterator;
import fentaRa.storage.RequestSender;

//  Inbox list: shows the received notes with read/unread styling,
//  sender and date, and builds the soft key menus for the list.
//  Selecting a note opens it in a BackgroundTask popup.

public final class HomeScreen implements ItemEventHandler {

    private boolean verifyMode = false;
    private Style readBodyStyle;
    private Style readSenderStyle;
    private Style readDateStyle;
    private Style unreadStyle;
    private Style headerStyle;
    private Style footerStyle;
    /**
     * List soft key menu; null until buildList completes, and replaced on every build.
     */
    public Screen menu;
    /**
     * Last popup started by onKeyPress; other classes in the package read it through getPopup.
     */
    private BackgroundTask popup;

    public HomeScreen() {
        // The RequestSender instance is not kept; only its construction runs.
        new RequestSender();
        menu = null;
    }

    /**
     * Returns null if any step throws, for example a note whose body has an empty items array, so
     * callers never get a partial tree.
     */
    public final ViewNode buildList() {
        try {
            NoteIterator iter = new NoteIterator();
            new Note();
            Note note = null;

            // root container
            Style rootStyle = new Style();
            rootStyle.bgColor = 0xE1EBF7;
            rootStyle.widthMode = 2;
            rootStyle.heightMode = 2;
            RectNode ca = new RectNode();
            ca.unfocusable = true;
            ViewNode root = new ViewNode( rootStyle, ca );
            root.orientation = 2;
            int noteCount = 0;

            // build all note styles once
            Style noteStyle = new Style();
            noteStyle.bgColor = 0xC8D7E3;
            noteStyle.highlightColor = 0xE15119;
            noteStyle.boxShape = 1;
            noteStyle.marginTop = 3;
            noteStyle.marginLeft = 3;
            noteStyle.marginRight = 3;
            noteStyle.borderStyle = 1;
            noteStyle.borderWidth = 2;
            noteStyle.widthMode = 2;
            noteStyle.heightMode = 1;

            // Kept in fields because onKeyPress switches an unread item's three rows to these
            // styles once it is opened.
            readBodyStyle = new Style();
            readBodyStyle.textColor = 0x6D85AA;
            readBodyStyle.marginLeft = 3;
            readBodyStyle.marginRight = 3;
            readBodyStyle.paddingTop = 2;
            readBodyStyle.borderStyle = -1;
            readBodyStyle.fontStyle = Font.STYLE_BOLD;
            readBodyStyle.fontSize = Font.SIZE_SMALL;

            readSenderStyle = new Style();
            readSenderStyle.textColor = 0x6D85AA;
            readSenderStyle.fontSize = Font.SIZE_SMALL;
            readSenderStyle.marginLeft = 3;

            readDateStyle = new Style();
            readDateStyle.textColor = 0x6D85AA;
            readDateStyle.fontSize = Font.SIZE_SMALL;
            readDateStyle.marginLeft = 3;

            unreadStyle = new Style();
            unreadStyle.textColor = 0x3E3E5E;
            unreadStyle.marginLeft = 3;
            unreadStyle.marginRight = 3;
            unreadStyle.paddingTop = 2;
            unreadStyle.fontStyle = Font.STYLE_BOLD;
            unreadStyle.fontSize = Font.SIZE_SMALL;

            headerStyle = new Style();
            headerStyle.textColor = 0x3E3EFE;
            headerStyle.fontSize = Font.SIZE_SMALL;
            headerStyle.marginLeft = 3;

            footerStyle = new Style();
            footerStyle.textColor = 0x3E3E5E;
            footerStyle.fontSize = Font.SIZE_SMALL;
            footerStyle.marginLeft = 3;

            // Built lazily on the first note and shared by every note item, so the Select menu
            // exists only when at least one note is listed.
            Screen noteMenu = null;

            // mode 0: offer number verification
            if( AppConfig.mobileVerify == 0 ) {
                // Style for the verify button
                Style verifyStyle = new Style();
                TextElement btnText = new TextElement();
                btnText.text = " Click here to verify ur Mobile Number to receive Cards In your Inbox";
                verifyStyle.textColor = 0;
                verifyStyle.fontSize = Font.SIZE_SMALL;
                verifyStyle.highlightColor = 0;
                verifyStyle.borderStyle = 1;
                verifyStyle.marginTop = 3;
                verifyStyle.marginBottom = 3;
                verifyStyle.paddingLeft = 3;
                verifyStyle.marginLeft = 3;
                verifyStyle.marginRight = 3;
                verifyStyle.paddingRight = 3;
                ViewNode btnNode = new ViewNode( verifyStyle, btnText );
                Vector c = new Vector();
                c.addElement( "VerifyNumber" );
                Vector handlers = new Vector();
                // The button node and its menu each get their own SoftKeyCloseListener bound to
                // this screen.
                handlers.addElement( new SoftKeyCloseListener(this) );
                Menu menu = new Menu();
                Menu.setColors( 0x2B3E42, 0xFFFFFF, 0xB02855, 0xFFFFFF, 0xABE9 );
                Screen menuScreen = menu.build( c, handlers, "" );
                btnNode.context = menuScreen;
                btnNode.listener = new SoftKeyCloseListener(this);
                root.addChild( btnNode );
            }

            // iterate and build note items
            while( true ) {
                // next returns null once the notes run out, which ends the loop.
                note = iter.next();
                if( note == null ) {
                    break;
                }

                if( null == noteMenu ) {
                    noteMenu = buildMenu( true );
                }

                RectNode na = new RectNode();
                // The note is stored as the item's user data; onKeyPress reads it back from the
                // focused item.
                ViewNode item = new ViewNode( noteStyle, na, note );
                // This screen handles key presses on the item, and the shared note menu becomes
                // its soft key context.
                item.listener = this;
                item.context = noteMenu;
                root.addChild( item );
                item.orientation = 2;

                // row 1: note body text
                TextElement bodyText = new TextElement();
                bodyText.unfocusable = true;

                Style rowStyle;
                Style rowStyle2;
                Style rowStyle3;
                // Status 0 gets the darker unread styles; any other status gets the lighter read
                // styles.
                if( note.status == 0 ) {
                    rowStyle = unreadStyle;
                    rowStyle2 = headerStyle;
                    rowStyle3 = footerStyle;
                } else {
                    rowStyle = readBodyStyle;
                    rowStyle2 = readSenderStyle;
                    rowStyle3 = readDateStyle;
                }

                bodyText.text = note.text;
                ViewNode line1 = new ViewNode( rowStyle, bodyText );
                item.addChild( line1 );

                // row 2: sender name
                TextElement senderRow = new TextElement();
                senderRow.unfocusable = true;
                // The sender is the first body item's title and subtitle joined by a space; if the
                // result is blank, such as an empty title and a subtitle of spaces, the first
                // keyword is used instead.
                senderRow.text = note.body.items[0].title + " " + note.body.items[0].subtitle;
                if( senderRow.text.trim().length() == 0 ) {
                    if( 0 == note.body.items[0].keywords.length ) {
                        // With no keyword, the item keeps only its body row in root and is left
                        // out of noteCount.
                        continue;
                    }
                    senderRow.text = note.body.items[0].keywords[0];
                }
                ViewNode line2 = new ViewNode( rowStyle2, senderRow );
                item.addChild( line2 );

                // row 3: date
                TextElement dateRow = new TextElement();
                dateRow.unfocusable = true;
                // Day, month and year are joined with hyphens, without zero padding.
                dateRow.text = note.date.day + "-" + note.date.month + "-" + note.date.year;
                ViewNode line3 = new ViewNode( rowStyle3, dateRow );
                item.addChild( line3 );

                note = new Note();
                noteCount++;
            }

            // The placeholder appears only when no note reached the end of the loop, and it gets
            // the menu without Select.
            if( noteCount == 0 ) {
                // empty state
                Screen emptyMenu = buildMenu( false );
                Style emptyStyle = new Style();
                emptyStyle.textColor = 0xBD2031;
                emptyStyle.focusFillColor = 0xFFFFFF;
                emptyStyle.marginLeft = 5;
                emptyStyle.marginTop = 5;
                emptyStyle.fontStyle = Font.STYLE_BOLD;
                TextElement emptyText = new TextElement();
                emptyText.text = "Your Received Cards/Messages are displayed here";
                ViewNode emptyNode = new ViewNode( emptyStyle, emptyText );
                emptyNode.context = emptyMenu;
                root.addChild( emptyNode );
            }

            // soft key menu of the list
            Vector menuLabels = new Vector();
            menuLabels.addElement( "Down" );
            menuLabels.addElement( "Sent Folder" );
            menuLabels.addElement( "Help" );
            menuLabels.addElement( "Setting" );
            menuLabels.addElement( "ID" );
            menuLabels.addElement( "ExitApp" );

            Vector menuListeners = new Vector();
            // Listeners pair with labels by position, so both vectors must keep the same order.
            menuListeners.addElement( AppState.menuHub.downListener );
            menuListeners.addElement( AppState.menuHub.createSentFolderListener() );
            menuListeners.addElement( AppState.menuHub.helpListener );
            menuListeners.addElement( AppState.menuHub.settingsListener );
            menuListeners.addElement( AppState.menuHub.idListener );
            menuListeners.addElement( AppState.menuHub.exitListener );
            menu = new Menu().build( menuLabels, menuListeners, "" );

            return root;
        } catch( Exception ex ) {
            return null;
        }
    }

    public final boolean onKeyRelease( ViewNode node, int key ) {
        return false;
    }

    public final boolean onItemFocus( ViewNode node ) {
        return false;
    }

    /**
     * Reads the note from the focused screen's focus item rather than from node, and consumes the
     * key whenever that item holds a note, even if no popup opens.
     */
    public final boolean onKeyPress( ViewNode node, int key ) {
        if( ( 5 == key ) || ( 7 == key ) ) {
            final ViewNode noteItem = app.AppState.focusedScreen.focusItem;
            final Note note = (Note)noteItem.userData;
            if( note == null ) {
                return false;
            }
            // timestamp is the index given to popup.start; values below 1, and exactly 1000, open
            // nothing.
            if( note.timestamp >= 1 && note.timestamp != 1000 ) {
                // pause auto-show
                AppState.dialog.autoShow = false;
                Globals.currentRequest = null;
                popup = new BackgroundTask( AppState.homeMenu.page );
                int idx = note.timestamp;

                Vector labels = new Vector();
                labels.addElement( "Cancel" );
                Vector handlers = new Vector();
                handlers.addElement( new ResetCommandListener(this) );
                Menu menu = new Menu();
                Menu.setColors( 0x2B3E42, 0xFFFFFF, 0xB02855, 0xFFFFFF, 0xABE9 );
                // The popup is built on the home page with a one-entry Cancel menu handled by
                // ResetCommandListener.
                popup.start( idx, menu.build( labels, handlers, "" ), 1 );

                // Only unread notes are written back to the inbox store; the three rows are then
                // restyled in place, relying on the body, sender and date order that buildList
                // used.
                if( note.status == 0 ) {
                    ((InboxStore)Globals.inbox).update( note );
                    ViewNode bodyNode = (ViewNode)noteItem.children.elementAt( 0 );
                    bodyNode.style = readBodyStyle;
                    ViewNode senderNode = (ViewNode)noteItem.children.elementAt( 1 );
                    senderNode.style = readSenderStyle;
                    ViewNode dateNode = (ViewNode)noteItem.children.elementAt( 2 );
                    dateNode.style = readDateStyle;
                }
            }
            return true;
        }
        return false;
    }

    // build the soft key menu for the note list
    private Screen buildMenu( boolean hasSelect ) {
        Vector labels = new Vector();
        Vector handlers = new Vector();
        if( hasSelect ) {
            labels.addElement( "Select" );
        } else {
            // A blank label holds the first slot, so every later label stays aligned with its
            // handler.
            labels.addElement( " " );
        }
        labels.addElement( "Sent Folder" );
        labels.addElement( "Help" );
        labels.addElement( "Setting" );
        labels.addElement( "ID" );
        labels.addElement( "ExitApp" );

        // This screen is bound to the first slot even when its label is blank.
        handlers.addElement( this );  // Select
        handlers.addElement( AppState.menuHub.createSentFolderListener() );
        handlers.addElement( AppState.menuHub.helpListener );
        handlers.addElement( AppState.menuHub.settingsListener );
        handlers.addElement( AppState.menuHub.idListener );
        handlers.addElement( AppState.menuHub.exitListener );

        Menu m = new Menu();
        Menu.setColors( 0x2B3E42, 0xFFFFFF, 0xB02855, 0xFFFFFF, 0xABE9 );
        return m.build( labels, handlers, "" );
    }

    static BackgroundTask getPopup(HomeScreen s) { return s.popup; }
}
