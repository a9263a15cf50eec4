/*
 * Builds the start screen: a root node holding a menu column with a title, a START registration
 * button, an Existing User? button and an optional list of formatted text lines, plus a soft menu
 * with SampleCards, Exit and Help. The saved config from AppConfig.builder.getConfig decides how
 * the two buttons look and what pressing them sends. The screen is its own key handler: key 5 on
 * Existing User? opens an InputScreen in retrieve mode, key 5 on START begins registration, and
 * key 7 opens a CardGrid. showMessage and showContacts rebuild the column in place and lay it out
 * again.
 */
package fentaRa.ui;

import app.ItemBase;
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
import fentaRa.storage.EmptyHolder;
import fentaRa.storage.StoredMessage;
import fentaRa.storage.ValidationField;
import protocol.ChildNode;
import protocol.StringTables;

public final class MainMenuScreen implements ItemEventHandler {
    private boolean reloadOnResume = false;
    private Screen root;
    private ViewNode rootNode;
    private ViewNode menuNode;
    private ViewNode registerItem;
    private ViewNode existingUserItem;
    private ViewNode contactsItem;
    /**
     * Marked unfocusable in the constructor, so the column's own item is not a focus target.
     */
    private RectNode menuModel;
    /**
     * Holds two values returned by getCounts: the configured page size and the height left in the
     * menu column after the constructor's layout.
     */
    private int[] counts;

    public MainMenuScreen() {
        // The constructor starts with no list items, so the first contactsItem it builds has no
        // children.
        ChildNode[] items = new ChildNode[0];
        this.rootNode = new ViewNode(null, null);
        this.root = new Screen("", AppConfig.layoutMode);
        this.root.rootItem = this.rootNode;
        Style menuStyle;
        (menuStyle = new Style()).bgColor = 52652;
        this.menuModel = new RectNode();
        // Apart from the model, this node is given the background style and holds every other
        // element of the screen as a child.
        this.menuModel.unfocusable = true;
        this.menuNode = new ViewNode(menuStyle, this.menuModel);
        this.menuNode.orientation = 2;
        this.rootNode.addChild(this.menuNode);
        Style spareStyle;
        (spareStyle = new Style()).textColor = 0;
        spareStyle.marginLeft = 3;
        spareStyle.marginRight = spareStyle.marginLeft;
        spareStyle.padding = 2;
        spareStyle.marginTop = 2;
        spareStyle.paddingTop = 3;
        spareStyle.paddingBottom = 2;
        spareStyle.fontSize = Font.SIZE_MEDIUM;
        spareStyle.highlightColor = 16734976;
        spareStyle.paddingRight = 2;
        Style titleStyle;
        (titleStyle = new Style()).align = 2;
        titleStyle.marginTop = 5;
        titleStyle.textColor = 16777215;
        titleStyle.highlightColor = 16744448;
        TextElement titleText = new TextElement();
        ItemBase titleItem = titleText;
        titleText.text = "CardMate";
        titleStyle.fontSize = Font.SIZE_LARGE;
        titleStyle.fontStyle = Font.STYLE_BOLD;
        titleStyle.bgColor = 16711680;
        // The title item is unfocusable, so focus starts on the buttons beneath it.
        titleItem.unfocusable = true;
        ViewNode titleNode = new ViewNode(titleStyle, titleItem);
        this.menuNode.addChild(titleNode);
        String startLabel = "START";
        String registrationName = "UserAutomaticRegistration";
        Style startStyle;
        (startStyle = new Style()).textColor = 11207441;
        startStyle.fontSize = Font.SIZE_LARGE;
        startStyle.bgColor = 12972029;
        startStyle.highlightColor = 0;
        startStyle.marginBottom = 3;
        TextElement startText = new TextElement();
        startStyle.marginTop = 3;
        startStyle.paddingTop = 2;
        startStyle.paddingBottom = 2;
        startStyle.paddingLeft = 3;
        startStyle.paddingRight = 3;
        startStyle.fontStyle = Font.STYLE_BOLD;
        startText.text = startLabel;
        // With saved config: unless status is 2, a saved mobile number shrinks START to font size
        // 8; otherwise START gets boxShape 2 (rounded).
        if ((StoredMessage)AppConfig.builder.getConfig() != null) {
            if (((StoredMessage)AppConfig.builder.getConfig()).newUserCard != 2 && ((StoredMessage)AppConfig.builder.getConfig()).mobileNumber != null) {
                startStyle.fontSize = Font.SIZE_SMALL;
            } else {
                startStyle.boxShape = 2;
            }
        }

        startStyle.align = 2;
        ViewNode startNode;
        (startNode = new ViewNode(startStyle, startText)).text = registrationName;
        // Both buttons use this screen as their listener, and onKeyPress tells them apart by
        // comparing node identity.
        startNode.listener = this;
        this.registerItem = startNode;
        this.menuNode.addChild(this.registerItem);
        Style existingStyle;
        (existingStyle = new Style()).textColor = -1;
        existingStyle.fontSize = Font.SIZE_SMALL;
        existingStyle.highlightColor = 0;
        TextElement existingText;
        (existingText = new TextElement()).text = "Existing User?";
        // Existing User? gets the large, bold, boxed look only when the saved config has
        // newUserCard 1 and a mobile number; otherwise it stays small text.
        if ((StoredMessage)AppConfig.builder.getConfig() != null && ((StoredMessage)AppConfig.builder.getConfig()).newUserCard == 1 && ((StoredMessage)AppConfig.builder.getConfig()).mobileNumber != null) {
            existingStyle.fontSize = Font.SIZE_LARGE;
            existingStyle.fontStyle = Font.STYLE_BOLD;
            existingStyle.bgColor = 12972029;
            existingStyle.textColor = 11207441;
            existingStyle.paddingLeft = 4;
            existingStyle.boxShape = 2;
        }

        existingStyle.align = 2;
        this.existingUserItem = new ViewNode(existingStyle, existingText);
        this.existingUserItem.listener = this;
        this.menuNode.addChild(this.existingUserItem);
        // The list built here is kept in contactsItem but not added to the column; showContacts
        // adds a filled list later.
        this.buildContactItems(items);
        Menu menu = new Menu();
        Menu.setColors(14016989, 2833986, 11544661, 16777215, 16090933);
        // Labels and handlers are paired by position: SampleCards goes to this screen, while Exit
        // and Help go to the shared MenuHub listeners.
        Vector labels;
        (labels = new Vector()).addElement("SampleCards");
        labels.addElement("Exit");
        labels.addElement("Help");
        Vector handlers;
        (handlers = new Vector()).addElement(this);
        // The MenuHub is created only once and kept in AppState, so later screens reuse the same
        // exit and help listeners.
        if (null == AppState.menuHub) {
            AppState.menuHub = new MenuHub();
        }

        handlers.addElement(AppState.menuHub.exitListener);
        handlers.addElement(AppState.menuHub.helpListener);
        // The built menu is attached as the root node's context.
        this.rootNode.context = menu.build(labels, handlers, "");
        // Layout must run before the bounds below are read, because counts[1] is computed from
        // them.
        this.root.layoutItem(null, this.rootNode, true);
        app.AppState.rootScreen = this.root;
        this.counts = new int[2];
        this.counts[0] = AppConfig.pageSize;
        // Height of the menu area left over below the title and the two buttons.
        this.counts[1] = this.menuNode.bounds.height - (titleNode.bounds.height + this.registerItem.bounds.height + this.existingUserItem.bounds.height);
    }

    /**
     * Replaces the two buttons with an unfocusable italic message line and a Help button. That
     * button's userData carries the detail text for TextSpeakListener.
     */
    public final void showMessage(String message, String text) {
        this.menuNode.removeChild(this.registerItem, this.root);
        this.menuNode.removeChild(this.existingUserItem, this.root);
        Style messageStyle;
        (messageStyle = new Style()).textColor = 16770161;
        messageStyle.fontStyle = Font.STYLE_ITALIC;
        messageStyle.fontSize = Font.SIZE_SMALL;
        messageStyle.marginTop = 5;
        TextElement messageText = new TextElement();
        ItemBase messageItem = messageText;
        messageText.text = message;
        ViewNode messageNode;
        (messageNode = new ViewNode(messageStyle, messageItem)).listener = this;
        messageItem.unfocusable = true;
        this.menuNode.addChild(messageNode);
        TextElement helpText = new TextElement();
        Style helpStyle;
        (helpStyle = this.registerItem.style).paddingLeft = 10;
        helpText.text = "Help";
        helpStyle.align = 2;
        ViewNode helpNode;
        (helpNode = new ViewNode(helpStyle, helpText)).listener = new TextSpeakListener(this);
        this.menuNode.addChild(helpNode);
        TextElement detailText;
        (detailText = new TextElement()).text = text;
        helpNode.userData = detailText;
        // Clearing laidOut on both nodes makes the next layoutItem pass treat them as not yet laid
        // out, so the changed children are measured.
        this.rootNode.laidOut = false;
        this.menuNode.laidOut = false;
        this.root.layoutItem(null, this.rootNode, true);
        (app.AppState.focusedScreen = this.root).show();
        AppState.mainCanvas.refresh();
    }

    /**
     * Removes the buttons and the old list, adds the new list only when it has at least one line,
     * then re-adds START and Existing User?, so the list always sits above the buttons.
     */
    public final void showContacts(ChildNode[] items) {
        this.menuNode.removeChild(this.registerItem, this.root);
        this.menuNode.removeChild(null, this.root);
        this.menuNode.removeChild(this.existingUserItem, this.root);
        this.menuNode.removeChild(this.contactsItem, this.root);
        ViewNode contactsNode = this.buildContactItems(items);
        if (contactsNode.children.size() >= 1) {
            this.menuNode.addChild(contactsNode);
        }

        this.menuNode.addChild(this.registerItem);
        this.menuNode.addChild(this.existingUserItem);
        // Layout starts from contactsItem, which buildContactItems has just replaced with the new
        // list node.
        this.root.layoutItem(null, this.contactsItem, true);
        (app.AppState.focusedScreen = this.root).show();
        AppState.mainCanvas.refresh();
    }

    /**
     * Creates a new list node and stores it in contactsItem. It holds one unfocusable text line
     * per ChildNode, styled from that node's format (margins, color, font face, style and size).
     * An empty array yields a node with no children.
     */
    private ViewNode buildContactItems(ChildNode[] items) {
        Style listStyle;
        (listStyle = new Style()).heightMode = 1;
        listStyle.widthMode = 2;
        this.contactsItem = new ViewNode(listStyle, null);

        for (int index = 0; index < items.length; ++index) {
            TextElement labelText = new TextElement();
            ItemBase labelItem = labelText;
            labelText.text = items[index].label;
            labelItem.unfocusable = true;
            listStyle.marginTop = 2;
            Style itemStyle;
            (itemStyle = new Style()).marginLeft = items[index].format.marginLeft;
            itemStyle.marginTop = items[index].format.marginTop;
            itemStyle.marginBottom = items[index].format.marginBottom;
            itemStyle.textColor = items[index].format.color;
            itemStyle.fontFace = items[index].format.fontFace;
            itemStyle.fontStyle = items[index].format.fontStyle;
            itemStyle.fontSize = items[index].format.fontSize;
            ViewNode itemNode;
            (itemNode = new ViewNode(itemStyle, labelItem)).listener = this;
            this.contactsItem.addChild(itemNode);
        }

        return this.contactsItem;
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }

    public final boolean onKeyRelease(ViewNode node, int keyCode) {
        return false;
    }

    /**
     * Only key codes 5 and 7 are acted on; every other key returns false.
     */
    public final boolean onKeyPress(ViewNode node, int keyCode) {
        if (keyCode == 5) {
            if (node == this.existingUserItem) {
                // With a saved config, the request holds the saved installation id, the current
                // installation id and the saved account key, and the saved count becomes 7.
                // RegistrationThread reads a request's first three values into slots 9 to 11 and
                // that count into slot 6. Without a saved config, values stays unset.
                StringTables request = new StringTables();
                if ((StoredMessage)AppConfig.builder.getConfig() != null) {
                    request.values = new String[3];
                    request.values[0] = ((StoredMessage)AppConfig.builder.getConfig()).installationId;
                    request.values[1] = AppConfig.installationId;
                    request.values[2] = ((StoredMessage)AppConfig.builder.getConfig()).accountKey;
                    ((StoredMessage)AppConfig.builder.getConfig()).count = 7;
                }

                // A saved mobile number prefills the first field, marked edited so
                // RegistrationThread tries to verify it by SMS, and adds an empty second field.
                // Otherwise the InputScreen gets null fields.
                if ((StoredMessage)AppConfig.builder.getConfig() != null && ((StoredMessage)AppConfig.builder.getConfig()).mobileNumber != null) {
                    InputScreen template = new InputScreen();
                    new EmptyHolder();
                    StoredMessage config = (StoredMessage)AppConfig.builder.getConfig();
                    ValidationField[] fields;
                    (fields = new ValidationField[2])[0] = new ValidationField(1, 1, 4, config.mobileNumber, null);
                    fields[0].edited = 1;
                    fields[1] = new ValidationField(0, 1, 3, "", null);
                    template.fields = fields;
                    new InputScreen(null, this.root, InputScreen.MODE_RETRIEVE, template.fields, request);
                    return true;
                }

                new InputScreen(null, this.root, InputScreen.MODE_RETRIEVE, null, request);
                return true;
            }

            // START registers in one of two ways, depending on whether a mobile number is saved.
            if (node == this.registerItem) {
                // With a saved mobile number, registration first asks the user to confirm it,
                // setting AppConfig.flag to 2.
                if ((StoredMessage)AppConfig.builder.getConfig() != null && ((StoredMessage)AppConfig.builder.getConfig()).mobileNumber != null) {
                    ((StoredMessage)AppConfig.builder.getConfig()).subtitle = (new StringBuffer()).append("Is ").append(((StoredMessage)AppConfig.builder.getConfig()).mobileNumber).append(" Your Mobile No").toString();
                    AppConfig.flag = 2;
                    // AppConfig.accountKey is taken from the saved config's title field.
                    AppConfig.accountKey = ((StoredMessage)AppConfig.builder.getConfig()).title;
                    AppConfig.builder.startRegistration();
                    return true;
                }

                // Without a saved mobile number, AppConfig.accountKey is "0" for registration.
                AppConfig.accountKey = "0";
                AppConfig.builder.startRegistration();
                return true;
            }
        } else if (7 == keyCode) {
            // Key 7 turns off repaintOnKey and opens the card grid over the root screen, yet the
            // press is still reported as unhandled.
            AppState.repaintOnKey = false;
            new CardGrid(1, this.root);
        }

        return false;
    }

    /**
     * Returns the array itself, so callers share this screen's values and can change them.
     */
    public final int[] getCounts() {
        return this.counts;
    }
}
