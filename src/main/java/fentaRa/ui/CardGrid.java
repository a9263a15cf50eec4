package fentaRa.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import app.ItemEventHandler;
import app.Menu;
import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.ImageNode;
import app.text.RectNode;
import app.text.TextElement;
import core.AppConfig;
import fentaRa.storage.PageFetcher;
import protocol.DataItem;
import protocol.SectionTable;

/**
 * UI for browsing a collection of greeting cards page by page.
 */
public final class CardGrid implements ItemEventHandler {

    // ── Fields ──

    /** Root node of the gallery layout. */
    private ViewNode rootWidget;

    /** Hosting screen for this grid view. */
    private Screen galleryScreen = null;

    /** Index of the first visible card in the current page. */
    private static int cardCursor = 0;

    /** Index of the last visible card in the current page. */
    private static int cardCount = 0;

    /** Total number of cards available in the collection. */
    private static int totalCards = 0;

    /** Index of the currently focused card. */
    private static int currentIndex = 1;

    /** Container node that holds the card items and nav row. */
    private ViewNode cardsGroup;

    /** Mode passed on when a card is opened. */
    private int startMode = 0;

    /** Screen to navigate back to. */
    private Screen parentScreen;

    /** Number of cards per page. */
    private int pageSize = 5;

    /** Font used by the gallery. */
    private Font font;

    /** Task started when a card is selected. */
    private BackgroundTask cardTask;

    /** In-memory page cache for loaded cards. */
    private PageFetcher cacheStore = null;

    /** Worker thread that loads cards asynchronously. */
    private Thread loaderThread;

    /** Set by the user's Cancel of a page load; the page the load brings is then dropped. */
    private boolean loadCancelled = false;

    // ── Construction ──

    public CardGrid(int startMode, Screen parentScreen) {
	this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
		Font.SIZE_SMALL);

	this.startMode = startMode;
	galleryScreen = new Screen("ImageDisplayGallery",
		AppConfig.layoutMode);
	this.parentScreen = parentScreen;

	createCancelCommand();

	// Loader
	CardGrid.totalCards = 0;
	CardGrid.cardCursor = 0;
	CardGrid.cardCount = 0;
	CardGrid.currentIndex = 0;
	cacheStore = new PageFetcher();

	// Counters are static, so all grids share them. They are reset above, and the first page is
	// then fetched on the loader thread from card 0.
	startLoader(0, 0);

    }

    // ── Card population / rendering ──

    /**
     * Populates the grid with cards from the loaded section.
     *
     * @param secPara
     *            section containing card items
     * @param navDirection
     *            navigation direction (0 = first page, 1 = back, 2 = forward)
     */
    public final void populate(SectionTable secPara, int navDirection) {
	try {
	    AppState.dialog.hide(false);

	    if (navDirection == 2) {
		// Forward page: the new first index follows the old last index. For example, with cards
		// 0..4 shown and 5 records, the cursor becomes 5 and the count becomes 9.
		CardGrid.cardCursor = ++CardGrid.cardCount;
		CardGrid.cardCount = CardGrid.cardCursor
			+ (secPara.records.length - 1);

		clearCards();
	    } else {
		if (navDirection == 1) {
		    // Back page: the new last index sits just before the old first one. For example, with
		    // a cursor of 5 and 5 records, the count becomes 4 and the cursor becomes 0.
		    CardGrid.cardCount = --CardGrid.cardCursor;
		    CardGrid.cardCursor = CardGrid.cardCursor
			    - (secPara.records.length - 1);

		    clearCards();
		} else {
		    // First page always starts at 0. With 5 records it ends at 4.
		    CardGrid.cardCursor = 0;
		    CardGrid.cardCount = CardGrid.cardCursor
			    + (secPara.records.length - 1);
		}
	    }

	    // Focus tracking restarts at the first card of the new page.
	    CardGrid.currentIndex = CardGrid.cardCursor;

	    // Total is read only while it is still 0, which only happens on the first populate after
	    // construction.
	    if (CardGrid.totalCards == 0) {
		CardGrid.totalCards = secPara.sections[0].type;
	    }

	    // Initialise main root
	    this.rootWidget = new ViewNode(null, null);
	    galleryScreen.rootItem = rootWidget;

	    // Title
	    Style myCss = new Style();
	    myCss.align = 2;
	    myCss.marginTop = 3;
	    myCss.marginBottom = 3;
	    myCss.textColor = 0x350608;
	    myCss.bgColor = 0xc5effd;
	    myCss.fontSize = Font.SIZE_SMALL;
	    myCss.fontStyle = Font.STYLE_UNDERLINED;
	    myCss.paddingTop = 2;
	    myCss.marginRight = 2;
	    myCss.paddingBottom = 2;
	    myCss.boxShape = 1;

	    TextElement pre = new TextElement();

	    pre.unfocusable = true;
	    pre.text = "Cards Gallery [" + CardGrid.totalCards + " Cards]";

	    ViewNode preW = new ViewNode(myCss, pre);

	    // Frame holding the title and the cards
	    myCss = new Style();
	    myCss.bgColor = 0xfff8dc;

	    RectNode rect = new RectNode();
	    rect.unfocusable = true;

	    ViewNode rectW = new ViewNode(myCss, rect);
	    rectW.text = "ImageDisplayScreen_UI";

	    rectW.orientation = 2;

	    rootWidget.addChild(rectW);

	    myCss = new Style();

	    myCss.heightMode = 1;
	    myCss.heightMode = 2;

	    rectW.addChild(preW);
	    cardsGroup = new ViewNode(myCss, null);
	    rectW.addChild(cardsGroup);

	    // Card Style
	    myCss = new Style();
	    myCss.bgColor = 0xffffff;

	    Style xframeCss;

	    xframeCss = new Style();

	    myCss.marginLeft = 4;

	    xframeCss.boxShape = 1;
	    xframeCss.borderWidth = 1;

	    xframeCss.marginRight = 2;
	    xframeCss.highlightColor = 0xe15119;
	    xframeCss.borderStyle = 1;
	    xframeCss.marginTop = 5;
	    xframeCss.marginBottom = 5;
	    xframeCss.heightMode = 1;
	    xframeCss.widthMode = 2;

	    RectNode card;

	    for (int i = 0; i < secPara.records.length; i++) {
		card = new RectNode();

		ViewNode cardW;
		cardW = new ViewNode(xframeCss, card, secPara.records[i]);
		cardW.listener = this;
		cardW.orientation = 1;

		ImageNode cardImg = new ImageNode();

		cardImg.image = decodeImage(secPara.records[i]);

		// Cards whose image cannot be decoded are skipped
		if (null != cardImg.image) {
		    // Raw bytes are dropped once decoded. The record stays attached to the card node, so
		    // its size and other fields are still there when the card is selected.
		    secPara.records[i].data = null;

		    cardImg.unfocusable = true;

		    ViewNode imageW = new ViewNode(myCss, cardImg);

		    cardW.addChild(imageW);

		    // Label
		    TextElement indicator;
		    indicator = new TextElement();
		    Style xIndicatorCss = new Style();
		    xIndicatorCss.textColor = 0x0099cc;
		    xIndicatorCss.marginLeft = myCss.marginLeft;
		    xIndicatorCss.marginTop = myCss.marginTop;

		    // Shown position is 1-based. For example, a cursor of 5 and i of 0 gives "6/total".
		    indicator.text = " [" + (CardGrid.cardCursor + i + 1)
			    + "/" + CardGrid.totalCards + "] "
			    + secPara.records[i].name
			    + secPara.records[i].comment;

		    imageW.text = "" + CardGrid.cardCursor;

		    indicator.unfocusable = true;
		    xIndicatorCss.fontSize = Font.SIZE_SMALL;
		    xIndicatorCss.fontStyle = Font.STYLE_PLAIN;
		    xIndicatorCss.fontFace = Font.FACE_SYSTEM;
		    cardW.addChild(new ViewNode(xIndicatorCss, indicator));

		    cardsGroup.addChild(cardW);
		}
	    }

	    // Next Link
	    Style nextCss;
	    ViewNode nextlnk;

	    // Previous Link
	    Style predCss;
	    ViewNode predlnk;

	    predCss = new Style();
	    TextElement prevTx = new TextElement();

	    predCss.textColor = 0x350608;

	    prevTx.text = "Prev Cards";
	    predCss.marginLeft = 3;
	    predCss.fontSize = Font.SIZE_SMALL;
	    predCss.fontStyle = Font.STYLE_UNDERLINED;
	    // A text in a row takes the width left by its siblings, so the first link keeps to its
	    // own text and leaves room for "Nxt Cards" beside it.
	    predCss.wrapWidth = TextElement.measureText(predCss, prevTx.text);

	    TextElement nextTxt;
	    nextTxt = new TextElement();
	    nextCss = new Style();

	    nextCss.fontSize = Font.SIZE_SMALL;
	    nextCss.fontStyle = Font.STYLE_UNDERLINED;
	    nextCss.textColor = 0x350608;

	    nextTxt.text = "Nxt Cards";
	    predlnk = new ViewNode(predCss, prevTx);
	    predlnk.listener = new GalleryPageListener(this);
	    nextlnk = new ViewNode(nextCss, nextTxt);
	    // Both links share one listener. The Integer in userData (-1 back, 1 forward) is what
	    // tells them apart.
	    nextlnk.listener = predlnk.listener;

	    predlnk.userData = new Integer(-1);
	    nextlnk.userData = new Integer(1);

	    // Navigation data - links div
	    card = new RectNode();
	    xframeCss = new Style();
	    xframeCss.heightMode = 1;
	    xframeCss.widthMode = 2;

	    xframeCss.bgColor = 0xfff8dc;
	    xframeCss.marginTop = 10;

	    ViewNode linksDivisionW;
	    linksDivisionW = new ViewNode(xframeCss, card);
	    linksDivisionW.orientation = 1;

	    // Previous Link
	    if (CardGrid.cardCursor != 0 && AppConfig.hasPointer) {
		linksDivisionW.addChild(predlnk);
	    }

	    // Next Link
	    if ((cardCount + 1) != CardGrid.totalCards && AppConfig.hasPointer) {
		linksDivisionW.addChild(nextlnk);
	    }

	    // Links row is attached only if at least one link went into it.
	    if (linksDivisionW.children.size() >= 1 && AppConfig.hasPointer) {
		cardsGroup.addChild(linksDivisionW);
	    }

	    // Create options menu
	    Vector labels = new Vector();
	    Vector commands = new Vector();
	    labels.addElement("Play");
	    labels.addElement("Back");
	    commands.addElement(this);
	    commands.addElement(this);
	    Menu menu = new Menu();
	    // Menu colours are static. They are set just for this build and reset afterwards so later
	    // menus get the defaults.
	    Menu.setColors(0xbaa378, 0x4f2412, 0xb02855, 0xffffff, 0xf58735);
	    Screen options = menu.build(labels, commands, "");
	    Menu.resetColors();
	    rootWidget.context = options;

	    // Show the first screen
	    galleryScreen.layoutItem(null, rootWidget, false);
	    galleryScreen.show();

	    AppState.mainCanvas.refresh();

	} catch (Exception e) {
	}

    }

    /**
     * Creates a menu with a single Cancel command.
     */
    private Screen createCancelCommand() {
	Vector labels = new Vector();
	labels.addElement("Cancel");

	Vector commands = new Vector();
	commands.addElement(new RetryListener(this));

	return new Menu().build(labels, commands, "");
    }

    /**
     * Starts the background card-loader thread if one is not already running.
     *
     * @param navDirection
     *            navigation direction (0 = first page, 1 = back, 2 = forward)
     * @param pageCursor
     *            card index the fetch starts from.
     */
    private void startLoader(int navDirection, int pageCursor) {
	try {

	    // Test if the worker exists
	    if (null != loaderThread) {
		return;
	    }

	    // Launch thread
	    loaderThread = new CardLoadThread(this,
		    "DisplayImageGalleryThread", navDirection, pageCursor);
	    loaderThread.start();
	} catch (Exception e) {
	}
    }

    /**
     * Removes all card widgets and their child nodes from the current layout.
     */
    private void clearCards() {
	try {
	    // Clear children
	    for (int j = cardsGroup.children.size() - 1; j >= 0; j--) {
		ViewNode frameW = (ViewNode) cardsGroup.children.elementAt(j);
		cardsGroup.removeChild(frameW, galleryScreen);

		for (int k = frameW.children.size() - 1; k >= 0; k--) {
		    ViewNode cardsW;
		    cardsW = (ViewNode) frameW.children.elementAt(k);

		    frameW.removeChild(cardsW, galleryScreen);
		}
	    }

	} catch (Exception e) {

	}

	// Clear tree
	rootWidget.removeChild(cardsGroup, galleryScreen);
	cardsGroup = null;
	rootWidget = null;
    }

    // ── Event handlers ──

    /**
     * Called when an item gains focus. No special behavior needed.
     */
    public final boolean onItemFocus(ViewNode item) {
	return false;
    }

    /**
     * Handles key-release events. Returns false.
     */
    public final boolean onKeyRelease(ViewNode c, int k) {
	return false;
    }

    /**
     * Handles key presses: 7 or 5 opens the focused card, 6 returns to the
     * parent screen, 3 and 4 move the focus and load the previous or next page
     * at the edges.
     */
    public final boolean onKeyPress(ViewNode c, int k) {
	final int SELECT = 7;
	final int SELECT_ALT = 5;
	final int BACK = 6;
	final int PREV = 3;
	final int NEXT = 4;

	switch (k) {
	case SELECT:
	case SELECT_ALT:

	    try {
		// Nav links carry an Integer, so the cast throws for them and the catch leaves the task
		// unstarted.
		DataItem data = (DataItem) galleryScreen.focusItem.userData;

		AppState.dialog.autoShow = false;
		cardTask = new BackgroundTask(galleryScreen);
		int size = data.size;

		Vector labels = new Vector();
		labels.addElement("Cancel");
		Vector commands = new Vector();
		commands.addElement(new CancelListener(this));
		Menu menu = new Menu();
		Menu.setColors(0x2b3e42, 0xffffff, 0xb02855, 0xffffff, 0x00abe9);
		cardTask.start(size, menu.build(labels, commands, ""),
			startMode);
		Menu.resetColors();

	    } catch (Exception e) {

	    }

	    return true;
	case BACK:

	    clearCards();
	    parentScreen.show();

	    return true;
	case PREV:

	    // The index is stepped first and restored if it left the page. Only then is the previous
	    // page requested, ending before cardCursor.
	    if (--CardGrid.currentIndex < CardGrid.cardCursor) {
		// Reset to original
		CardGrid.currentIndex++;

		// Nothing before the first page
		if (CardGrid.cardCursor == 0) {
		    break;
		}

		startLoader(1, CardGrid.cardCursor);

		return true;
	    }

	    break;
	case NEXT:

	    // Same rule at the end of the page. The next page is loaded only while cards remain after
	    // cardCount.
	    if (++CardGrid.currentIndex > CardGrid.cardCount) {
		// Reset to original
		CardGrid.currentIndex--;
		if ((CardGrid.cardCount + 1 < CardGrid.totalCards) == false) {
		    // Nothing after the last page
		    break;
		}

		startLoader(2, CardGrid.cardCount);

		return true;
	    }

	// Inside the page the NEXT case falls through here and returns false.
	default:

	    break;
	}

	return false;
    }

    /** Decodes a DataItem's raw bytes into an Image, or null on failure. */
    private static Image decodeImage(DataItem data) {
	try {

	    // Any failure, including a record whose bytes are null, gives null, and the caller then
	    // skips that card.
	    return Image.createImage(data.data, 0, data.data.length);
	} catch (Exception e) {
	}

	return null;
    }

    // ── Accessors ──

    /** Returns the index of the last card on the current page. */
    static int getCardCount() {
	return cardCount;
    }
    
    // Access helpers for the listener and loader classes.
    static void startLoaderFor(CardGrid g, int navDirection, int pageCursor) {
	g.startLoader(navDirection, pageCursor);
    }
    
    static int getCardCursor() {
	return cardCursor;
    }
    
    /**
     * Returns the value it stored.
     */
    static boolean setLoadCancelled(CardGrid g, boolean value) {
	g.loadCancelled = value;
	return value;
    }
    
    /**
     * Always clears the field, whatever t is, and returns null.
     */
    static Thread clearLoaderThread(CardGrid g, Thread t) {
	g.loaderThread = null;
	return null;
    }
    
    static Screen getCancelCommand(CardGrid g) {
	return g.createCancelCommand();
    }
    
    static Font getFont(CardGrid g) {
	return g.font;
    }
    
    static int getPageSize(CardGrid g) {
	return g.pageSize;
    }
    
    static PageFetcher getCache(CardGrid g) {
	return g.cacheStore;
    }
    
    static boolean isLoadCancelled(CardGrid g) {
	return g.loadCancelled;
    }
    
    static BackgroundTask getCardTask(CardGrid g) {
	return g.cardTask;
    }
}
