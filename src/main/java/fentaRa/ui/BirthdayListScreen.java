/*
 * Builds a vertical list of contacts' birthdays from the records a DateCursor yields, each
 * labelled with a name, day, month and weekday, above an ask-for-birthday entry and option menus.
 * Pressing key 5 or 7 on an entry finds the contact item captioned Birthday and opens a CardGrid
 * with the chosen record as the request header. When no record has a usable date, a hint is shown
 * instead of the list. An empty-state message is added as well if all three stores hold no
 * records.
 */
package fentaRa.ui;

import java.util.Calendar;
import java.util.Vector;
import javax.microedition.lcdui.Font;

import app.ItemEventHandler;
import app.Menu;
import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.RectNode;
import app.text.TextElement;
import core.DateNames;
import fentaRa.storage.ContactIterator;
import fentaRa.storage.ContactStore;
import fentaRa.storage.DateCursor;
import fentaRa.storage.Globals;
import fentaRa.storage.Item;
import fentaRa.storage.ItemList;
import fentaRa.storage.RecordBlock;
import fentaRa.storage.RequestPacket;
import protocol.HeaderBlock;

/**
 * Acts as the key handler for every birthday entry; menu holds the screen-level options menu set
 * at the end of buildMainScreen.
 */
public final class BirthdayListScreen implements ItemEventHandler {
    private ViewNode birthdayList = null;
    public Screen menu;

    /**
     * The try block swallows any exception, so the result is null if one is thrown before the root
     * node exists and a partly filled root if thrown later. this.menu is built after the catch, so
     * it is set either way.
     */
    public final ViewNode buildMainScreen() {
        ViewNode viewNode = null;
        try {
            DateCursor dateCursor = null;
            dateCursor = new DateCursor();
            final Style style = new Style();
            final RectNode rectNode = new RectNode();
            rectNode.unfocusable = true;
            viewNode = new ViewNode(style, rectNode);
            viewNode.orientation = 2;
            style.bgColor = 13058896;
            style.heightMode = 2;
            style.widthMode = 2;
            Style style2 = null;
            style2 = new Style();
            style2.textColor = 16777215;
            style2.fontSize = Font.SIZE_SMALL;
            style2.focusFillColor = 0;
            style2.marginLeft = 4;
            style2.padding = 4;
            // n counts the entries added; it picks the first entry's top margin and, after the
            // loop, whether the hint appears.
            int n = 0;
            Calendar calendar = null;
            calendar = Calendar.getInstance();
            // month is zero-based as Calendar gives it, while record months are one-based, hence
            // the minus one when comparing and setting below.
            final int month = calendar.get(Calendar.MONTH);
            final int year = calendar.get(Calendar.YEAR);
            Style style3 = null;
            style3 = new Style();
            style3.textColor = 11207441;
            style3.bgColor = 12972029;
            style3.highlightColor = 1658500;
            style3.marginTop = 5;
            style3.paddingTop = 2;
            style3.marginLeft = 4;
            style3.marginRight = 4;
            style3.paddingBottom = 2;
            style3.paddingLeft = 2;
            style3.boxShape = 1;
            style3.borderWidth = 2;
            style3.fontSize = Font.SIZE_SMALL;
            style3.fontStyle = Font.STYLE_BOLD;
            style3.align = 2;
            TextElement textElement = null;
            textElement = new TextElement();
            textElement.text = "Ask BDay (Click Here)";
            final ViewNode askNode = new ViewNode(style3, textElement);
            // The ask entry takes keys through a BirthdayRequestListener, and its context menu
            // offers the same listener as OK.
            askNode.listener = new BirthdayRequestListener(this);
            Vector menuItems = null;
            // Labels and handlers are parallel vectors: the label at index i runs the handler at
            // index i, so both must keep the same length and order.
            menuItems = new Vector<String>();
            menuItems.addElement("OK");
            menuItems.addElement("Help");
            menuItems.addElement("Settings");
            menuItems.addElement("ID");
            menuItems.addElement("ExitApp");
            Vector handlers = null;
            handlers = new Vector();
            handlers.addElement(new BirthdayRequestListener(this));
            handlers.addElement(AppState.menuHub.helpListener);
            handlers.addElement(AppState.menuHub.settingsListener);
            handlers.addElement(AppState.menuHub.idListener);
            handlers.addElement(AppState.menuHub.exitListener);
            final Menu askMenu = new Menu();
            Menu.setColors(3474952, 16777215, 14589311, 16777215, 16763904);
            Screen screen = null;
            screen = askMenu.build(menuItems, handlers, "");
            askNode.context = screen;
            viewNode.addChild(askNode);
            Style style4 = null;
            style4 = new Style();
            style4.marginRight = style3.marginRight;
            style4.marginTop = 3;
            style4.marginBottom = 3;
            style4.marginLeft = style3.marginLeft;
            style4.textColor = 0;
            Screen screen2 = null;
            final Style style5 = new Style();
            this.birthdayList = new ViewNode(style5, null);
            this.birthdayList.orientation = 2;
            HeaderBlock headerBlock = null;
            // Each call is given a new HeaderBlock to fill; a null result ends the loop.
            while (null != (headerBlock = (HeaderBlock) dateCursor.findNext(new HeaderBlock()))) {
                // A record with a day or month below 1 has no usable date and is left out.
                if (headerBlock.primaryLink.day < 1 || headerBlock.primaryLink.month < 1) {
                    continue;
                }
                // One Calendar is reused, so month, day and year are all set for each record
                // before DAY_OF_WEEK is read.
                calendar.set(Calendar.MONTH, headerBlock.primaryLink.month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, headerBlock.primaryLink.day);
                final TextElement entryText = new TextElement();
                // A birthday in a month that has already passed is shown for next year
                if (month > headerBlock.primaryLink.month - 1) {
                    calendar.set(Calendar.YEAR, year + 1);
                } else {
                    calendar.set(Calendar.YEAR, year);
                }
                // Example: in June month is 5. A record with month 3 gives 5 > 2, so next year's
                // weekday is used. A record with month 6 gives 5 > 5, false, so this year is used
                // even if its day has passed.
                final int value = calendar.get(Calendar.DAY_OF_WEEK);
                // Title and subtitle joined by a space are used unless both are blank. Then the
                // author is used if not blank, else keywords[0], so keywords must hold at least
                // one element here.
                if (headerBlock.title.trim().length() < 1 && headerBlock.subtitle.trim().length() < 1) {
                    if (headerBlock.author.trim().length() >= 1) {
                        entryText.text = headerBlock.author;
                    } else {
                        entryText.text = headerBlock.keywords[0];
                    }
                } else {
                    entryText.text = new StringBuffer().append(headerBlock.title).append(" ").append(headerBlock.subtitle).toString();
                }
                // For example, a record titled Ann with day 4 gives "Ann 4 ", then the month name,
                // then the weekday name in parentheses.
                entryText.text = new StringBuffer().append(entryText.text).append(" ").append(headerBlock.primaryLink.day).append(" ").append(DateNames.monthName(headerBlock.primaryLink.month)).append(" (").append(DateNames.weekdayName(value)).append(")").toString();
                // The first entry gets a top margin of 4 and later ones 2.
                if (0 == n) {
                    style2.marginTop = 4;
                } else {
                    style2.marginTop = 2;
                }
                style2.marginRight = 2;
                final ViewNode entryNode = new ViewNode(style2, entryText, headerBlock);
                entryNode.listener = this;
                // One ShowCards menu is built on the first entry and shared by all later entries.
                if (screen2 == null) {
                    screen2 = buildCardsMenu(true);
                }
                entryNode.context = screen2;
                this.birthdayList.addChild(entryNode);
                ++n;
            }
            // The list is attached only when at least one dated entry was added.
            if (this.birthdayList.children.size() >= 1) {
                viewNode.addChild(this.birthdayList);
            }
            // The message is added only when the three stores together hold zero records. The hint
            // is added whenever no dated entry was listed, and it borrows the message's AskBDay
            // menu even when the message itself is not shown.
            if (n == 0) {
                final Style emptyStyle = new Style();
                emptyStyle.textColor = 16777215;
                emptyStyle.marginLeft = 5;
                emptyStyle.fontStyle = Font.STYLE_BOLD;
                emptyStyle.marginTop = 5;
                final TextElement emptyText = new TextElement();
                emptyText.text = "Your Contact's BDays will be displayed here";
                emptyText.unfocusable = true;
                final ViewNode emptyNode = new ViewNode(emptyStyle, emptyText);
                emptyNode.context = buildCardsMenu(false);
                if (((ContactStore) Globals.secondaryStore).recordCount + ((ContactStore) Globals.mainStore).recordCount + ((ContactStore) Globals.facebookStore).recordCount == 0) {
                    viewNode.addChild(emptyNode);
                }
                final Style hintStyle = new Style();
                hintStyle.textColor = 16761344;
                hintStyle.marginLeft = 5;
                hintStyle.fontSize = Font.SIZE_SMALL;
                hintStyle.marginTop = 5;
                final TextElement hintText = new TextElement();
                hintText.text = " Never forget bdays anymore. Once you add/import contacts, you can build your BirthDay list automatically by asking your contact, their Birthday";
                hintText.unfocusable = true;
                final ViewNode hintNode = new ViewNode(hintStyle, hintText);
                hintNode.context = emptyNode.context;
                viewNode.addChild(hintNode);
            }
        } catch (Exception ex) {
        }
        // Each label pairs with the MenuHub listener at the same index; a new Sent Folder listener
        // is created on every build.
        Vector menuItems2 = null;
        menuItems2 = new Vector<String>();
        menuItems2.addElement("Down");
        menuItems2.addElement("Sent Folder");
        menuItems2.addElement("Help");
        menuItems2.addElement("Setting");
        menuItems2.addElement("ID");
        menuItems2.addElement("ExitApp");
        Vector handlers2 = null;
        handlers2 = new Vector();
        handlers2.addElement(AppState.menuHub.downListener);
        handlers2.addElement(AppState.menuHub.createSentFolderListener());
        handlers2.addElement(AppState.menuHub.helpListener);
        handlers2.addElement(AppState.menuHub.settingsListener);
        handlers2.addElement(AppState.menuHub.idListener);
        handlers2.addElement(AppState.menuHub.exitListener);
        this.menu = new Menu().build(menuItems2, handlers2, "");
        return viewNode;
    }

    /**
     * The focused item of the focused screen is used rather than the viewNode argument. Keys 5 and
     * 7 look up the Birthday occasion for it, and other keys pass on.
     */
    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        final ViewNode currentNodeOnScreen = app.AppState.focusedScreen.focusItem;
        if (5 == n || 7 == n) {
            return findBirthdayRecord(currentNodeOnScreen);
        }
        return false;
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }

    /**
     * Casts the node's userData to HeaderBlock, so the node must carry one, then scans
     * ContactIterator items for the first whose caption is Birthday in any case. That item's id
     * and state become the occasion and category of a new request buffer. A new RecordBlock takes
     * a one-element header list holding the record, and a CardGrid opens on the home page. Returns
     * false when no item matches, leaving Globals unchanged.
     */
    private static boolean findBirthdayRecord(final ViewNode viewNode) {
        final HeaderBlock[] headers = new HeaderBlock[1];
        headers[0] = (HeaderBlock) viewNode.userData;
        final ContactIterator contactIterator = new ContactIterator();
        new Item();
        Item item = null;
        while (null != (item = contactIterator.next(0, 0))) {
            if (item.caption.equalsIgnoreCase("Birthday")) {
                Globals.requestBuffer = new RequestPacket();
                Globals.requestBuffer.occasionId = item.id;
                Globals.requestBuffer.categoryId = item.state;
                Globals.currentRequest = new RecordBlock();
                final ItemList itemList = new ItemList();
                itemList.items = headers;
                Globals.currentRequest.header = itemList;
                new CardGrid(2, AppState.homeMenu.page);
                return true;
            }
        }
        return false;
    }

    /**
     * b true gives ShowCards with a LoadListener and false gives AskBDay. The five shared items
     * follow in the same order as their handlers.
     */
    private Screen buildCardsMenu(final boolean b) {
        Vector menuItems = null;
        menuItems = new Vector<String>();
        Vector handlers = null;
        handlers = new Vector();
        if (b) {
            menuItems.addElement("ShowCards");
            handlers.addElement(new LoadListener(this));
        } else {
            menuItems.addElement("AskBDay");
            handlers.addElement(new BirthdayRequestListener(this));
        }
        menuItems.addElement("Help");
        menuItems.addElement("Sent Folder");
        menuItems.addElement("Setting");
        menuItems.addElement("ID");
        menuItems.addElement("ExitApp");
        handlers.addElement(AppState.menuHub.helpListener);
        handlers.addElement(AppState.menuHub.createSentFolderListener());
        handlers.addElement(AppState.menuHub.settingsListener);
        handlers.addElement(AppState.menuHub.idListener);
        handlers.addElement(AppState.menuHub.exitListener);
        final Screen cardsMenu = new Menu().build(menuItems, handlers, "");
        return cardsMenu;
    }

    /**
     * Delegates to findBirthdayRecord with the given node.
     */
    static boolean checkBirthdayRecord(final BirthdayListScreen birthdayListScreen, final ViewNode viewNode) {
        return findBirthdayRecord(viewNode);
    }

    /**
     * Builds a one-item OK menu whose CloseListener is tied to the given screen.
     */
    static Screen buildOkMenu(final BirthdayListScreen birthdayListScreen) {
        Vector menuItems = null;
        menuItems = new Vector<String>();
        menuItems.addElement("OK");
        Vector handlers = null;
        handlers = new Vector<CloseListener>();
        handlers.addElement(new CloseListener(birthdayListScreen));
        final Screen okMenu = new Menu().build(menuItems, handlers, "");
        return okMenu;
    }
}
