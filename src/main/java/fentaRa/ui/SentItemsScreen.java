/*
 * Fetches the user's sent messages from the server and shows them as a list of cards, each with
 * message, date and delivery counts; selecting a card swaps the list for a details view. The
 * constructor posts the request synchronously, parses the reply into a Document and builds the
 * list, while onKeyPress switches between list state 1 and details state 2. populateSentItems
 * stores each note's success and failure recipient names in its first body item, and
 * showSentDetails later reads them back. The instance is the key handler for the cards, the labels
 * and the Back menu.
 */
package fentaRa.ui;

import java.util.Vector;
import javax.microedition.lcdui.Font;

import app.ItemEventHandler;
import app.Menu;
import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.RectNode;
import app.text.TextElement;
import core.AppConfig;
import core.Codec;
import fentaRa.storage.Document;
import fentaRa.storage.Note;
import fentaRa.storage.RecordBlock;
import protocol.OffsetTable;
import app.ping.HttpClient;

public final class SentItemsScreen implements app.ItemEventHandler {

    private ViewNode rootNode = null;
    private Screen screen = null;
    private ViewNode headerNode = null;
    /**
     * Shared by the credit label and the details title.
     */
    private Style styleSent = null;
    /**
     * 1 while the list is shown and 2 while details are shown; onKeyPress reads it to decide what
     * code 7 does.
     */
    private int state = 1;
    private static boolean requested;

    /**
     * Details subtree built by showSentDetails; it replaces headerNode under rootNode while state
     * is 2.
     */
    private ViewNode detailsNode = null;
    /**
     * The card opened last, which gets focus again when returning to the list.
     */
    private ViewNode selectedNode = null;

    public SentItemsScreen() {

        // Allocating a root node
        rootNode = new ViewNode(null, null);

        // Allocating a screen to hold this root node
        screen = new Screen("", AppConfig.layoutMode);
        screen.rootItem = rootNode;

        Style styleHeader = new Style();
        styleHeader.bgColor = (0x00DE9D7F);
        RectNode rect = new RectNode();
        rect.unfocusable = true;
        headerNode = new ViewNode(styleHeader, rect);
        headerNode.text = "Accounting UINode";
        rootNode.addChild(headerNode);

        styleSent = new Style();
        styleSent.textColor = (0x00F2C545);
        styleSent.bgColor = (0x002C5700);
        styleSent.marginTop = 5;
        styleSent.paddingTop = 2;
        styleSent.marginLeft = 3;
        styleSent.marginRight = 3;
        styleSent.paddingBottom = 2;
        styleSent.boxShape = 1;
        styleSent.fontSize = Font.SIZE_SMALL;
        styleSent.fontStyle = Font.STYLE_BOLD;
        styleSent.align = 2;
        TextElement creditCountText = new TextElement();

        // The HTTP round trip runs on the calling thread before anything is shown.
        byte[] data = SentItemsScreen.requestSentItems();
        // On failure the dialog appears and the constructor returns before screen.show is reached.
        if (data == null) {
            AppState.dialog.showInternal("GPRS Problem, Please Try After Some Time", AppState.menuHub.createMenu("Cancel"), true);
            return;
        }
        Document reply = new Document();
        // Parses from offset 0 with a fresh OffsetTable; reply.count is displayed as the current
        // credit count.
        reply.parse(data, 0, new OffsetTable());
        creditCountText.text = ("SentItems(credits now:" + reply.count + ")");

        ViewNode creditCountLabel = new ViewNode(styleSent, creditCountText);
        creditCountLabel.text = "Accouting Header Node";
        // Key presses on this label also reach onKeyPress, so code 7 here goes back too.
        creditCountLabel.listener = this;
        headerNode.addChild(creditCountLabel);

        populateSentItems(reply, headerNode);

        rootNode.laidOut = false;
        headerNode.laidOut = false;

        Menu menu = new Menu();
        Vector labels = new Vector();
        labels.addElement("Back");
        Vector items = new Vector();
        items.addElement(this);
        // The single Back label maps to this instance, so the menu's key presses reach onKeyPress.
        rootNode.context = menu.build(labels, items, "");
        screen.layoutItem(null, rootNode, true);
        screen.show();
    }

    private void populateSentItems(final Object oData, ViewNode parentNode) {

        Style styleMsgDate = new Style();
        styleMsgDate.textColor = (0x006D85AA);
        styleMsgDate.marginLeft = 3;
        styleMsgDate.marginRight = 3;
        styleMsgDate.paddingTop = 2;
        styleMsgDate.fontSize = Font.SIZE_SMALL;

        Style styleMessage = new Style();
        styleMessage.textColor = (0x00B80028);
        styleMessage.marginLeft = 3;
        styleMessage.marginRight = 3;
        styleMessage.paddingTop = 2;
        styleMessage.fontSize = Font.SIZE_SMALL;
        styleMessage.fontStyle = Font.STYLE_BOLD;

        Style styleRecipients = new Style();
        styleRecipients.textColor = (0x00000316);
        styleRecipients.marginLeft = 3;
        styleRecipients.marginRight = 3;
        styleRecipients.paddingTop = 2;
        styleRecipients.fontSize = Font.SIZE_SMALL;
        styleRecipients.fontStyle = Font.STYLE_BOLD;

        Note list[] = ((Document) oData).notes;
        for (int i = 0; i < list.length; i++) {
            boolean n = true;
            TextElement messageText = new TextElement();
            messageText.text = list[i].text;

            TextElement msgDateText = new TextElement();
            msgDateText.text = "" + list[i].date.year
                    + "-" + list[i].date.month + "-" + list[i].date.day;

            String r = "" + list[i].body.items.length;

            TextElement recipientsText = new TextElement();
            String li = "";
            // items[0] serves as storage: format collects failed names and language collects
            // successful ones, for showSentDetails to read later. format is emptied first, and
            // items[0] must exist or this line throws.
            list[i].body.items[0].format = "";

            // For each recipient a display name is built: title plus subtitle when either is
            // non-blank, otherwise the first keyword; title "Ann" and subtitle "Lee" give "Ann
            // Lee", and both blank with keyword "friend" give "friend".
            for (int t = 0; t < list[i].body.items.length; t++) {
                li = "";
                if (list[i].body.items[t].title.trim().length() < 1 && list[i].body.items[t].subtitle.trim().length() < 1) {
                    if (list[i].body.items[t].keywords[0].trim().length() >= 1) {
                        li = list[i].body.items[t].keywords[0];
                    }
                } else {
                    if (list[i].body.items[t].title.trim().length() >= 1) {
                        li = list[i].body.items[t].title.trim();
                    }

                    if (list[i].body.items[t].subtitle.trim().length() >= 1) {
                        li = li + " " + list[i].body.items[t].subtitle.trim();
                    }
                }

                // Level, flags or description can each mark a success (1, 1, "1") or a failure (2,
                // 2, "0"), with success checked first; type counts successes and timestamp counts
                // failures, and items matching neither are left out.
                if (list[i].body.items[t].level == 1 || list[i].body.items[t].flags == 1 || list[i].body.items[t].description.equals("1")) {
                    if (list[i].body.items[0].language.trim().length() == 0) {
                        list[i].body.items[0].language = li;
                    } else {
                        list[i].body.items[0].language += ", " + li;
                    }
                    list[i].type++;

                } else if (list[i].body.items[t].level == 2 || list[i].body.items[t].flags == 2 || list[i].body.items[t].description.equals("0")) {
                    if (list[i].body.items[0].format.trim().length() == 0) {
                        list[i].body.items[0].format = li;
                    } else {
                        list[i].body.items[0].format += ", " + li;
                    }
                    list[i].timestamp++;
                }
            }
            // For a single recipient, li still holds that recipient's name from the last pass.
            if (list[i].body.items.length >= 2) {
                recipientsText.text = "Multiple Rcpt";
            } else {
                recipientsText.text = li;
            }
            list[i].sequence = list[i].type;

            // Credits used is the success count times status: 3 successes with status 2 show
            // "Credits used 6".
            messageText.text += " Credits used " + (list[i].type * list[i].status);
            msgDateText.text += "  " + list[i].body.items[0].encoding;
            // The counts come from the loop above; two successes and one failure give " Success :2
            // Failed :1".
            recipientsText.text += " Success :" + list[i].type + " Failed :" + list[i].timestamp;

            Style styleSentItem = new Style();
            styleSentItem.bgColor = (0x00F7F3E8);
            styleSentItem.highlightColor = (0x00747E80);
            styleSentItem.boxShape = 1;
            styleSentItem.marginTop = 3;
            styleSentItem.marginLeft = 3;
            styleSentItem.marginRight = 3;
            styleSentItem.borderStyle = 1;
            styleSentItem.borderWidth = 2;
            styleSentItem.widthMode = 2;
            styleSentItem.heightMode = 1;

            RectNode sentItem = new RectNode();
            // The note travels with the card, so onKeyPress can recognise it by its Note userData
            // and showSentDetails can read it.
            ViewNode node = new ViewNode(styleSentItem, sentItem, list[i]);
            node.text = "INDEX " + i;
            node.listener = this;
            node.orientation = 2;
            parentNode.addChild(node);

            ViewNode messageNode = new ViewNode(styleMessage, messageText);
            messageNode.text = "MessageNode";
            messageText.unfocusable = n;

            ViewNode msgDateNode = new ViewNode(styleMsgDate, msgDateText);
            msgDateNode.text = "Date Node";
            msgDateText.unfocusable = true;

            ViewNode recipientsNode = new ViewNode(styleRecipients, recipientsText);
            recipientsNode.text = "RcpntsNode";
            recipientsText.unfocusable = true;

            node.addChild(messageNode);
            node.addChild(msgDateNode);
            node.addChild(recipientsNode);
        }
    }

    /**
     * Serialises a default RecordBlock behind a four-byte length prefix and posts it to the
     * server's request handler, returning the response bytes.
     */
    private static byte[] requestSentItems() {
        RecordBlock request = new RecordBlock();
        int size = request.serializedSize();
        // Buffer layout: 4 prefix bytes from Codec.encodeLength(size), then the serialized
        // request; a 10-byte request gives a 14-byte buffer with the body at 4..13.
        byte[] bs = new byte[size + 4];
        request.writeTo(bs, 4);
        byte[] bsPrefix = Codec.encodeLength(size);
        // Only the first four bytes of the encoded length are copied.
        for (int i = 0; i < 4; i++) {
            bs[i] = bsPrefix[i];
        }
        // build URL, post the request and return the response bytes.
        String url = AppConfig.serverUrl;
        url += "/Handle_Request.php";
        // Only the login goes through InputScreen.encodeParam; version and installation id are
        // appended as they are.
        url += "?user_login=" + InputScreen.encodeParam(AppConfig.userLogin);
        url += "&Request_Type=6";
        url += "&version=" + AppConfig.version;
        url += "&installation_id=" + AppConfig.installationId;
        url += "&action=1";


        url += "&auth_check=0";
        byte[] result = null;
        // Any exception yields null, which the constructor turns into the network-problem dialog.
        try {
            result = new HttpClient(AppConfig.password).send(url, bs,
                    AppConfig.dialog, null);
        } catch (Exception x) {
        }
        return result;
    }

    public boolean onKeyPress(ViewNode node, int code) {
        // In the list state, code 7 leaves for the home page.
        if ((code == 7) && (state == 1)) {
            AppState.homeMenu.page.show();
            return true;
        }


        // In the details state, code 7 removes the details, puts headerNode back, lays out again
        // and refocuses the card that was opened.
        if ((code == 7) && (state == 2)) {

            rootNode.removeChild(detailsNode, screen);
            state = 1;

            rootNode.addChild(headerNode);

            rootNode.laidOut = false;
            headerNode.laidOut = false;
            screen.layoutItem(null, rootNode, true);
            // selectedNode is still a child of headerNode, so it can take focus again.
            screen.setFocusItem(selectedNode);
            screen.painted = true;
            return true;
        }

        // Code 5 opens details only on card nodes; state and selectedNode change only when
        // showSentDetails succeeds.
        if ((code == 5) && (node.userData instanceof Note)) {
            if (showSentDetails(node)) {
                state = 2;
                selectedNode = node;
                return true;
            }
        }

        // Other combinations, including code 5 on the labels, stay unconsumed.
        return false;
    }

    public boolean onKeyRelease(ViewNode node, int code) {
        return false;
    }

    public boolean onItemFocus(ViewNode node) {
        return false;
    }

    /**
     * Swaps the list for a details view of the clicked note: a title, the message with its date,
     * then the success and failure name lists, each with a heading only when non-empty. Returns
     * false on any exception and leaves state unchanged.
     */
    private boolean showSentDetails(ViewNode clickedNode) {
        try {
            Note n = (Note) clickedNode.userData;
            RectNode background = new RectNode();

            Style bgStyle = new Style();
            bgStyle.bgColor = (0x00EFD279);

            background.unfocusable = true;
            detailsNode = new ViewNode(bgStyle, background);


            TextElement detailsTitle = new TextElement();
            detailsTitle.text = "Sent Details";
            ViewNode insideMessageNode = new ViewNode(styleSent, detailsTitle);
            insideMessageNode.listener = this;
            // headerNode is detached but still held in its field, so onKeyPress can reattach it
            // with its cards intact.
            rootNode.removeChild(headerNode, screen);
            rootNode.laidOut = false;
            rootNode.addChild(detailsNode);
            detailsNode.addChild(insideMessageNode);

            Style failedStyle = new Style();
            failedStyle.textColor = (0x00F2583E);
            failedStyle.fontSize = Font.SIZE_SMALL;

            Style headingStyle = new Style();
            headingStyle.textColor = (0x00000000);
            headingStyle.marginTop = 5;

            Style successStyle = new Style();
            successStyle.textColor = (0x002C5700);
            successStyle.fontSize = Font.SIZE_SMALL;

            TextElement date = new TextElement();
            date.text = n.text + " " + n.date.year + "-" + n.date.month + "-" + n.date.day;
            ViewNode msgDateNode = new ViewNode(headingStyle, date);
            msgDateNode.listener = this;
            detailsNode.addChild(msgDateNode);

            TextElement successLabel = new TextElement();
            // These are the comma-separated names that populateSentItems collected into items[0],
            // e.g. "Ann, Bob" as successes and "Cid" as failed.
            successLabel.text = n.body.items[0].language;

            TextElement failedLabel = new TextElement();
            failedLabel.text = n.body.items[0].format;

            ViewNode insideSuccessMessage = new ViewNode(successStyle, successLabel);
            ViewNode insideFailedMessage = new ViewNode(failedStyle, failedLabel);

            TextElement successText = new TextElement();
            successText.text = "Sent Succes List";
            ViewNode successMsgDateNode = new ViewNode(headingStyle, successText);

            TextElement failedText = new TextElement();
            failedText.text = "Sent Failed List";
            ViewNode failedMsgDateNode = new ViewNode(headingStyle, failedText);

            // An empty list adds neither its heading nor its names.
            if (successLabel.text.length() >= 1) {
                detailsNode.addChild(successMsgDateNode);

                detailsNode.addChild(insideSuccessMessage);
                successMsgDateNode.listener = this;
                insideSuccessMessage.listener = this;

            }

            if (failedLabel.text.length() >= 1) {
                detailsNode.addChild(failedMsgDateNode);

                detailsNode.addChild(insideFailedMessage);
                failedMsgDateNode.listener = this;
                insideFailedMessage.listener = this;
            }

            // The layout runs with the details attached; the caller then sets state 2.
            screen.layoutItem(null, rootNode, true);
            return true;

        } catch (Exception x) {
        }

        // Reached only when an exception was caught above.
        return false;
    }
}
