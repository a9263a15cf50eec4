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
import core.Listener;
import fentaRa.storage.Globals;
import fentaRa.storage.RequestHandler;
import protocol.DataItem;

/**
 * Shows a preview image with its price and a Replay or Send menu. card must be set before
 * showPriceImage or any key handling, since both read it.
 */
public final class ResultScreen implements ItemEventHandler {
    public Screen form;
    private ImageNode imageItem;
    private ViewNode priceNode;
    private ViewNode rootNode;
    private boolean initialized;
    public DataItem card;
    private Screen sendMenu;
    private Screen replayMenu;
    private Screen backScreen;

    /**
     * Builds the form once: a root, a fixed-size background, and the image node as a child of the
     * background. Every entry of both menus routes back to this object, so onKeyPress tells them
     * apart only by key code. An error leaves the later fields unset.
     */
    public ResultScreen() {
        this.initialized = false;
        try {
            this.form = new Screen("", AppConfig.layoutMode);
            this.rootNode = new ViewNode(null, null);
            this.form.rootItem = this.rootNode;
            final Style backgroundStyle = new Style();
            backgroundStyle.bgColor = -1;
            final RectNode background = new RectNode();
            background.unfocusable = true;
            final ViewNode backgroundNode = new ViewNode(backgroundStyle, background);
            this.rootNode.addChild(backgroundNode);
            Screen replayMenu = null;
            final Vector replayItems = new Vector<String>();
            replayItems.addElement("Replay");
            replayItems.addElement("Back");
            final Vector replayHandlers = new Vector<ResultScreen>();
            replayHandlers.addElement(this);
            replayHandlers.addElement(this);
            replayMenu = new Menu().build(replayItems, replayHandlers, "");
            this.replayMenu = replayMenu;
            Screen sendMenu = null;
            final Vector sendItems = new Vector<String>();
            final Vector sendHandlers = new Vector<ResultScreen>();
            sendItems.addElement("Send");
            sendItems.addElement("Back");
            sendHandlers.addElement(this);
            sendHandlers.addElement(this);
            sendMenu = new Menu().build(sendItems, sendHandlers, "");
            this.sendMenu = sendMenu;
            final Style imageStyle = new Style();
            this.imageItem = new ImageNode();
            this.imageItem.image = null;
            this.priceNode = new ViewNode(imageStyle, this.imageItem);
            backgroundNode.addChild(this.priceNode);
            this.priceNode.listener = this;
            this.priceNode.context = this.sendMenu;
            this.form.layoutItem(null, this.rootNode, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Decodes the bytes as an image and picks the menu: mode 1 gives Replay, mode 2 gives Send,
     * and any other mode keeps the previous menu. Returns false on any exception, including an
     * undecodable array or a null card.
     */
    public final boolean showPriceImage(final byte[] array, final Screen backScreen, final int mode) {
        try {
            this.backScreen = backScreen;
            final Image image = Image.createImage(array, 0, array.length);
            if (image != null) {
                this.imageItem.image = image;
            }
            System.out.println();
            if (mode == 1) {
                this.priceNode.context = this.replayMenu;
            } else if (mode == 2) {
                this.priceNode.context = this.sendMenu;
            }
            this.priceNode.setContext(this.priceNode);
            final Style priceStyle = new Style();
            priceStyle.textColor = 16777215;
            priceStyle.fontSize = Font.SIZE_SMALL;
            final Font font = Font.getFont(Font.getDefaultFont().getFace(), priceStyle.fontStyle, priceStyle.fontSize);
            final TextElement priceText = new TextElement();
            priceText.text = new StringBuffer().append("Price:").append(this.card.count).toString();
            final ViewNode priceLabel = new ViewNode(priceStyle, priceText);
            priceLabel.frozen = true;
            // Place the price label at the bottom-left corner of the image
            priceLabel.bounds.min.x = 3;
            // Example: an image 120 high with a font 14 high gives y = 120 - 17 = 103, which is 3
            // px above the bottom edge.
            priceLabel.bounds.min.y = image.getHeight() - (font.getHeight() + 3);
            priceText.unfocusable = true;
            // The label of an earlier preview is dropped, so only this price shows.
            this.priceNode.children.removeAllElements();
            this.priceNode.addChild(priceLabel);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Key 6 returns to the back menu and drops the image. Keys 5 and 7 copy size and count from
     * card into the current request. With no header the editor form is reopened; otherwise
     * sending starts with an OK menu. Any exception yields false.
     */
    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        try {
            if (6 == n) {
                this.backScreen.show();
                this.imageItem.image = null;
                AppState.mainCanvas.refresh();
                return true;
            }
            if (7 != n && 5 != n) {
                return false;
            }
            if (Globals.currentRequest == null) {
                return false;
            }
            Globals.currentRequest.sequence = this.card.size;
            // The count is stored in note as decimal text, e.g. 25 becomes "25".
            Globals.currentRequest.note = Integer.toString(this.card.count);
            if (Globals.currentRequest.header == null) {
                AppState.recipientPicker.menuForm.show();
                AppState.recipientPicker.showContactForm(AppState.recipientPicker.menuForm, AppState.recipientPicker.emailForm);
            } else {
                final RequestHandler requestHandler = new RequestHandler();
                final Listener listener = AppConfig.dialog;
                final Vector okItems = new Vector<String>();
                okItems.addElement("OK");
                final Vector okHandlers = new Vector<ExitListener>();
                okHandlers.addElement(new ExitListener(this));
                requestHandler.start(listener, new Menu().build(okItems, okHandlers, ""), AppState.messageTarget);
            }
            this.imageItem.image = null;
            return true;
        }
        catch (Exception ex) {
        }
        return false;
    }

    /**
     * Focus and release events always report handled.
     */
    public final boolean onItemFocus(final ViewNode viewNode) {
        return true;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return true;
    }

    static Screen getBackScreen(final ResultScreen resultScreen) {
        return resultScreen.backScreen;
    }
}
