/*
 * Builds a contact screen in one of two modes and turns field input into a HeaderBlock. The first
 * constructor lays out text fields from a FormField array for adding or editing a contact, and
 * collectContact later validates them and maps them by position onto a new header. The second
 * constructor shows the contact held in a source panel's userData as a read-only view for merging.
 * Both constructors call initHeader first to create the screen and panels. Static package-level
 * helpers expose private state and menus to the listener classes, and mergeContacts and
 * saveContacts combine two headers and queue them in the main store.
 */
package fentaRa.ui;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import app.Screen;
import app.ViewNode;
import app.Menu;
import app.Style;
import app.ItemEventHandler;
import app.text.TextElement;
import app.text.TextFieldNode;
import app.text.RectNode;
import protocol.HeaderBlock;
import protocol.DataItem;
import protocol.DateKey;
import fentaRa.storage.ContactStore;
import fentaRa.storage.FormField;
import fentaRa.storage.Globals;
import fentaRa.storage.RecordBlock;
import core.AppConfig;

public final class ContactForm implements ItemEventHandler
{
    /**
     * Created by initHeader; stays null if the merge constructor returns or fails before
     * initHeader runs.
     */
    public Screen screen = null;

    /**
     * firstNameItem is set only by the merge constructor; contentPanel, set by initHeader, is the
     * parent of every label and field node; sourcePanel is the node whose userData holds the
     * contact being merged.
     */
    private ViewNode firstNameItem, contentPanel, sourcePanel;

    private RectNode spacer;

    private ViewNode nickNameItem;

    private Object store;

    /**
     * The contact being edited; null means add mode, which selects the title and the command menu.
     */
    private HeaderBlock contact;

    /**
     * Set only by the merge constructor: the screen passed in, or the home menu's page when that
     * is null.
     */
    private Screen backScreen;

    /**
     * Positions matter: the constructor builds fields 0 to 6 and collectContact reads 0 to 9, so
     * with fewer than ten entries collectContact falls into its catch and returns null.
     */
    private FormField[] fields;

    private ViewNode rootPanel, titleItem;

    /**
     * Set only by the merge constructor and compared by identity with Globals.mainStore and
     * Globals.secondaryStore to pick the labels and the panel that gets the merge menu.
     */
    private ContactStore	contactSource;

    private TextElement titleLabel;

    private static boolean loaded = false;

    /**
     * field supplies the seven text fields in order, and a_Contact chooses between edit and add
     * mode; each field value must be non-null because it is trimmed.
     */
    public ContactForm(FormField[] field, HeaderBlock a_Contact, Object store)
    {
        fields = field;
        contact = a_Contact;		this.store = store;
        // initHeader must run before any field is added, because it creates the contentPanel,
        // rootPanel and screen used below.
        if(a_Contact != null)
            initHeader("Edit Contact");
        else
            initHeader("Add New Contact");
        // Each field gets a fresh style because inputType is taken from that field's type; one
        // shared style would give every field the last type.
        Style	a_style = createFieldStyle();
        int i = 0;
        // field and fields are the same array here; each block below repeats these steps for the
        // next index, 0 through 6.
        TextFieldNode a_TextField = new TextFieldNode(new Menu(), field[i].label);
        a_style.inputType = fields[i].type;
        // A value of only spaces leaves the text field empty on screen, while the FormField keeps
        // its value.
        if(field[i].value.trim().length() >= 1)
            a_TextField.text = field[i].value;
        // marginLeft is 4 from createFieldStyle, so the width is the screen width less 8: on a
        // 240-pixel screen a field is 232 pixels wide. The height is one text line plus 4.
        a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
        a_TextField.height = (AppConfig.fontHeight) + 4;
        a_TextField.unfocusable = field[i].readOnly;
        ViewNode a_ViewNode = new ViewNode(a_style, a_TextField);
        // userData links the node back to its FormField; TextFieldListener receives the form
        // itself.
        a_ViewNode.userData = field[i];
        a_ViewNode.action = new TextFieldListener(this);
        contentPanel.addChild(a_ViewNode);

        a_style = createFieldStyle();
        i++;
        a_TextField = new TextFieldNode(new Menu(), fields[i].label);
        a_style.inputType = fields[i].type;
        if(field[i].value.trim().length() >= 1)
            a_TextField.text = field[i].value;
        a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
        a_TextField.height = (AppConfig.fontHeight) + 4;
        a_TextField.unfocusable = field[i].readOnly;
        a_ViewNode = new ViewNode(a_style, a_TextField);
        a_ViewNode.userData = field[i];
        a_ViewNode.action = new TextFieldListener(this);
        contentPanel.addChild(a_ViewNode);

        a_style = createFieldStyle();
        i++;
        a_TextField = new TextFieldNode(new Menu(), fields[i].label);
        a_style.inputType = fields[i].type;
        if(field[i].value.trim().length() >= 1)
            a_TextField.text = field[i].value;
        a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
        a_TextField.height = (AppConfig.fontHeight) + 4;
        a_TextField.unfocusable = field[i].readOnly;
        a_ViewNode = new ViewNode(a_style, a_TextField);
        a_ViewNode.userData = field[i];
        a_ViewNode.action = new TextFieldListener(this);
        contentPanel.addChild(a_ViewNode);

        a_style = createFieldStyle();
        i++;
        a_TextField = new TextFieldNode(new Menu(), fields[i].label);
        a_style.inputType = fields[i].type;
        if(field[i].value.trim().length() >= 1)
            a_TextField.text = field[i].value;
        a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
        a_TextField.height = (AppConfig.fontHeight) + 4;
        a_TextField.unfocusable = field[i].readOnly;
        a_ViewNode = new ViewNode(a_style, a_TextField);
        a_ViewNode.userData = field[i];
        a_ViewNode.action = new TextFieldListener(this);
        contentPanel.addChild(a_ViewNode);

        a_style = createFieldStyle();
        i++;
        a_TextField = new TextFieldNode(new Menu(), fields[i].label);
        a_style.inputType = fields[i].type;
        if(field[i].value.trim().length() >= 1)
            a_TextField.text = field[i].value;
        a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
        a_TextField.height = (AppConfig.fontHeight) + 4;
        a_TextField.unfocusable = field[i].readOnly;
        a_ViewNode = new ViewNode(a_style, a_TextField);
        a_ViewNode.userData = field[i];
        a_ViewNode.action = new TextFieldListener(this);
        contentPanel.addChild(a_ViewNode);

        a_style = createFieldStyle();
        i++;
        a_TextField = new TextFieldNode(new Menu(), fields[i].label);
        a_style.inputType = fields[i].type;
        if(field[i].value.trim().length() >= 1)
            a_TextField.text = field[i].value;
        a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
        a_TextField.height = (AppConfig.fontHeight) + 4;
        a_TextField.unfocusable = field[i].readOnly;
        a_ViewNode = new ViewNode(a_style, a_TextField);
        a_ViewNode.userData = field[i];
        a_ViewNode.action = new TextFieldListener(this);
        contentPanel.addChild(a_ViewNode);

        a_style = createFieldStyle();
        i++;
        a_TextField = new TextFieldNode(new Menu(), fields[i].label);
        a_style.inputType = fields[i].type;
        if(field[i].value.trim().length() >= 1)
            a_TextField.text = field[i].value;
        a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
        a_TextField.height = (AppConfig.fontHeight) + 4;
        a_TextField.unfocusable = field[i].readOnly;
        a_ViewNode = new ViewNode(a_style, a_TextField);
        a_ViewNode.userData = field[i];
        a_ViewNode.action = new TextFieldListener(this);
        contentPanel.addChild(a_ViewNode);
        // Commands and listeners are paired by position: add mode offers Add then Back, edit mode
        // Back then Update.
        if(a_Contact == null)
        {
            Vector a_commands = new Vector();
            a_commands.addElement("Add");
            a_commands.addElement("Back");
            Vector a_listeners = new Vector();
            a_listeners.addElement(new AddContactListener(this));
            a_listeners.addElement(new MenuCommandListener(this));
            rootPanel.context = (new Menu()).build(a_commands, a_listeners, "");
        }
        else
        {
            Vector a_commands = new Vector();
            a_commands.addElement("Back");
            a_commands.addElement("Update");
            Vector a_listeners = new Vector();
            a_listeners.addElement(new MenuCommandListener(this));
            a_listeners.addElement(new ContactEditListener(this));
            rootPanel.context = (new Menu()).build(a_commands, a_listeners, "");
        }
        screen.layoutItem(null, rootPanel, true);
        screen.show();
    }

    private static Style	createFieldStyle()
    {
        Style	a_style = new Style();
        a_style.marginRight = 2;
        a_style.bgColor = 0xF2BABB;
        a_style.marginTop = 3;
        a_style.paddingLeft = 2;
        a_style.highlightColor = 0xffffff;
        a_style.borderWidth = 2;
        a_style.marginLeft = 4;
        a_style.textColor = 0;
        return a_style;
    }

    /**
     * Returns a new HeaderBlock from the field values, or null when a required field is invalid or
     * a value fails to convert. Fields map by index: 0 title, 1 subtitle, 2 author, 3 the single
     * keyword, 4 category, 5 day, 6 month, 7 license, 8 level, 9 flags.
     */
    private HeaderBlock collectContact()
    {
        HeaderBlock	a_Header = null;
        try
        {
            // Validation comes first: the first required field that is not valid shows its own
            // error message with an OK menu, and nothing is built.
            for(int i=0;i<fields.length;i++)
            {
                if(fields[i].required && !fields[i].valid)
                {
                    AppState.dialog.showInternal(fields[i].errorMessage, createOkMenu(), true);
                    return null;
                }
            }
            a_Header = new HeaderBlock();
            a_Header.keywords = new String[ 1];
            a_Header.keywords[0] = fields[3].value;
            a_Header.title = fields[0].value;
            a_Header.subtitle = fields[1].value;
            a_Header.author = fields[2].value;
            a_Header.category = fields[4].value;
//converting the string into Integer
            DateKey a_pair = new DateKey();
            // A blank day or month becomes 0. A value with spaces around digits, such as " 12",
            // passes the blank check but Integer.parseInt rejects it, so the catch returns null.
            a_pair.day = fields[5].value.trim().length() >= 1 ? Integer.parseInt(fields[5].value) : 0;
            a_pair.month = fields[6].value.trim().length() >= 1 ? Integer.parseInt(fields[6].value) : 0;
            a_Header.primaryLink = a_pair;
// to asign license to the license field
            a_Header.license = fields[7].value;
            // Level and flags have no blank default. A parse failure falls into the catch, which
            // reports it and returns null.
            a_Header.level = Integer.parseInt(fields[8].value);
            a_Header.flags = Integer.parseInt(fields[9].value);
        }
        catch(Exception e)
        {
        // Every failure, including a parse error or a too-short fields array, ends here with an
        // alert and a null result.
        AppConfig.alert.show(" Exception in the VerifyUserEnteredData "+e);
        return null;
        }
        return a_Header;
    }

    public final boolean onItemFocus(ViewNode a_View)
    {
        return false;
    }

    public final boolean onKeyRelease(ViewNode a_View, int i)
    {
        return true;
    }

    /**
     * Back runs SaveCommandListener and Read Contact runs ContactSaveListener; this menu is built
     * for both the root panel and the add-label node.
     */
    private Screen	createReadMenu()
    {
        Vector a_commands = new Vector();
        a_commands.addElement("Back");
        a_commands.addElement("Read Contact");
        Vector a_listeners = new Vector();
        a_listeners.addElement(new SaveCommandListener(this));
        a_listeners.addElement(new ContactSaveListener(this));
        return (new Menu()).build(a_commands, a_listeners, "");
    }

    /**
     * Merge runs MergeContactListener and Cancel runs SaveCommandListener; attachMergeMenu puts
     * this menu on a contact panel.
     */
    private Screen	createMergeMenu()
    {
        Vector a_commands = new Vector();
        a_commands.addElement("Merge");
        a_commands.addElement("Cancel");
        Vector a_listeners = new Vector();
        a_listeners.addElement(new MergeContactListener(this));
        a_listeners.addElement(new SaveCommandListener(this));
        return (new Menu()).build(a_commands, a_listeners, "");
    }

    public final boolean onKeyPress(ViewNode a_View, int i)
    {
        return false;
    }

    /**
     * One "OK" command, paired with HideDialogListener.
     */
    private Screen	createOkMenu()
    {
        Vector a_commands = new Vector();
        a_commands.addElement("OK");
        Vector a_listeners = new Vector();
        a_listeners.addElement(new HideDialogListener(this));
        return (new Menu()).build(a_commands, a_listeners, "");
    }

    /**
     * Merge mode: shows the contact in a_ViewNode.userData, which must be a HeaderBlock,
     * read-only, with a button for adding the detail from the other store. Any exception is
     * swallowed and nothing is shown.
     */
    public ContactForm(ViewNode a_ViewNode, ContactStore a_ContactStore, Screen a_Screen)
    {
        try
        {
            if(a_Screen != null)
            {
                backScreen = a_Screen;
            }else{
                backScreen = AppState.homeMenu.page;
            }
            // An empty store shows an explanation dialog and stops before initHeader, so screen
            // stays null.
            if(a_ContactStore.recordCount == 0)
            {
                AppState.dialog.showInternal(
                        "Merging of the Contact is possible only when you've imported the Contacts from both your phone book and the email fields",createOkMenu(), true);
                return;
            }
            sourcePanel = a_ViewNode;
            contactSource = a_ContactStore;
            initHeader("Merge Contact");

            Style	a_style = new Style();
            a_style.textColor = 0xAB0311;
            a_style.bgColor = 0xC5EFFD;
            a_style.marginBottom = 3;
            a_style.align = 2;
            a_style.marginTop = 2;
            a_style.paddingTop = 2;
            a_style.paddingBottom = 2;
            a_style.paddingLeft = 2;
            RectNode r = null;
            TextElement a_Text	= new TextElement();
            a_Text.unfocusable = true;
            String	addLabel = "Add Email Address";
            // For the secondary store the first keyword is shown and the button offers a phone
            // number; for any other store the category is shown and the button offers an email
            // address.
            if(contactSource == Globals.secondaryStore)
            {
                a_Text.text= ((HeaderBlock)sourcePanel.userData).keywords[ 0];
                addLabel = "Add Phone Number";
            }
            else
                a_Text.text= ((HeaderBlock)sourcePanel.userData).category;
            ViewNode a_View = new ViewNode(a_style, a_Text);
            a_View.listener = this;
            contentPanel.addChild(a_View);
            // separator node; it is not added, its width sizes the input fields below
            a_style = new Style();
            a_style.bgColor = 0xffffff;
            a_style.marginTop = 3;
            r = new RectNode();
            r.unfocusable = true;
            r.height = 1;
            a_View = new ViewNode(a_style, r);
            a_View.listener = this;
            // An empty keyword or category gives no add button.
            if(a_Text.text.length() >= 1)
            {
                a_style	= new Style();
                a_style.textColor = 0xAB0311;
                a_style.bgColor = 0xffffff;
                a_style.padding = 2;
                a_style.marginTop = 2;
                a_style.paddingTop = 3;
                a_style.align = 2;
                a_style.paddingBottom = 2;
                a_style.fontSize	= Font.SIZE_SMALL;
                a_style.borderWidth = 2;
                a_style.highlightColor = 0xFF5B00;
                a_style.focusFillColor = 0xffffff;

                a_Text	= new TextElement();
                a_Text.text=  addLabel;
                ViewNode	a_phoneViewNode = new ViewNode(a_style,a_Text);
                a_phoneViewNode.listener = new ContactSaveListener(this);
                a_phoneViewNode.context = createReadMenu();
                contentPanel.addChild(a_phoneViewNode);
            }
//adding the style for the user input fields
            a_style = new Style();
            a_style.bgColor = 0xF2BABB;
            a_style.marginTop = 3;
            a_style.paddingLeft = 2;
            a_style.highlightColor = 0xffffff;
            a_style.borderWidth = 2;
            a_style.marginLeft = 4;
            a_style.textColor = 0;
//adding the input field for the FirstName
            TextFieldNode a_TextField = new TextFieldNode(new Menu(), "First Name");
            a_TextField.text= ((HeaderBlock)sourcePanel.userData).title;
            a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
            a_TextField.height = AppConfig.fontHeight + 4;
            a_style.inputType = 1;
            firstNameItem = new ViewNode(a_style, a_TextField);
            a_TextField.unfocusable = true;
            contentPanel.addChild(firstNameItem);
            a_TextField = new TextFieldNode(new Menu(), "NickName");
            a_TextField.text= ((HeaderBlock)sourcePanel.userData).author;
            a_style.inputType = 1;
            a_TextField.width = AppConfig.screenWidth - (2 * a_style.marginLeft);
            a_TextField.height = AppConfig.fontHeight + 4;
            nickNameItem = new ViewNode(a_style, a_TextField);
            a_TextField.unfocusable = true;
            contentPanel.addChild(nickNameItem);
            rootPanel.context = createReadMenu();
            screen.layoutItem(null, rootPanel, true);
            screen.show();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Creates a fresh screen and node tree with the given title at the top of contentPanel; each
     * call replaces screen, rootPanel, contentPanel and titleItem, so it runs once per form before
     * any other child is added.
     */
    private void initHeader(String title)
    {
        rootPanel = new ViewNode(null, null);
        screen = new Screen("", AppConfig.layoutMode);
        screen.rootItem=rootPanel;
        Style a_style = new Style();
        a_style.bgColor = 0x84002E;
        spacer = new RectNode();
        spacer.unfocusable = true;
        spacer.unfocusable = true;
        contentPanel = new ViewNode(a_style, spacer);
        rootPanel.addChild(contentPanel);
        a_style = new Style();
        titleLabel = new TextElement();
        titleLabel.text=title ;

        a_style.align = 2;
        a_style.marginTop = 5;
        a_style.marginBottom = 5;
        a_style.textColor = 0xFFFFF;
        titleLabel.unfocusable = true;
        titleItem = new ViewNode(a_style, titleLabel);
        titleItem.listener = this;
        contentPanel.addChild(titleItem);
    }

    /**
     * Static package-level accessors like this one let the listener classes reach the form's
     * private members and menus.
     */
    static HeaderBlock	getCollectedContact(ContactForm form)
    {
        return form.collectContact();
    }

    static Screen getOkMenu(ContactForm form)
    {
        return form.createOkMenu();
    }

    static HeaderBlock getContact(ContactForm  form)
    {
        return form.contact;
    }

    static Object getStore(ContactForm  form)
    {
        return form.store;
    }

    /**
     * Puts the merge menu on the contact panel of the form's source store and returns that panel:
     * gmailContacts for the main store, phonebookContacts for the secondary store. For any other
     * value, such as the null contactSource of a form built by the first constructor, it attaches
     * nothing and returns null.
     */
    static ViewNode attachMergeMenu(ContactForm  form)
    {
        if(form.contactSource == Globals.mainStore)
        {
            AppState.gmailContacts.context = form.createMergeMenu();
            return AppState.gmailContacts;
        }
        if(form.contactSource == Globals.secondaryStore)
        {
            AppState.phonebookContacts.context = form.createMergeMenu();
            return AppState.phonebookContacts;
        }
        return null;
    }

    static ViewNode getFirstNameItem(ContactForm form)
    {
        return form.firstNameItem;
    }

    static ViewNode getContentPanel(ContactForm form)
    {
        return form.contentPanel;
    }

    static ViewNode getNickNameItem(ContactForm form)
    {
        return form.nickNameItem;
    }

    static ViewNode getSourcePanel(ContactForm form)
    {
        return form.sourcePanel;
    }

    /**
     * Fills gaps in a_Contact from a_Contact2, changing only a_Contact. For the main store
     * a_Contact keeps its keyword unless empty and takes a_Contact2's category unless that is
     * empty; for any other store the preferences swap. Both keyword arrays need an element 0 and
     * every string must be non-null.
     */
    static void mergeContacts(ContactForm form, ContactStore a_ContactStore, HeaderBlock a_Contact, HeaderBlock a_Contact2)
    {
        if(a_ContactStore == Globals.mainStore)
        {
            a_Contact.keywords[ 0]   = a_Contact.keywords[ 0].length() == 0 ? a_Contact2.keywords[ 0]  : a_Contact.keywords[ 0] ;
            a_Contact.category = a_Contact2.category.length() == 0 ? a_Contact.category : a_Contact2.category;
        }
        else
        {
            a_Contact.keywords[ 0]    = a_Contact2.keywords[ 0] .length() == 0 ? a_Contact.keywords[ 0]  : a_Contact2.keywords[ 0];
            a_Contact.category = a_Contact.category.length() == 0 ? a_Contact2.category : a_Contact.category;
        }
        // The date is taken only when a_Contact's is incomplete and a_Contact2's is complete: day
        // 5 month 0 against day 12 month 3 gives 12/3, but 0/0 against 12/0 changes nothing. The
        // DateKey object is then shared by both contacts.
        if((a_Contact.primaryLink.month == 0 || a_Contact.primaryLink.day == 0) && (a_Contact2.primaryLink.day != 0 && a_Contact2.primaryLink.month != 0))
            a_Contact.primaryLink	= a_Contact2.primaryLink;
    }

    static ContactStore getContactSource(ContactForm form)
    {
        return form.contactSource;
    }

    /**
     * Records both contacts as changes in the main store, then moves the pending changes into a
     * new RecordBlock set as Globals.currentRequest. Recording must come before drainChanges so
     * both contacts are in the request; the result is the main store's fetchIndex.
     */
    static DataItem saveContacts(ContactForm form, HeaderBlock a_Contact, HeaderBlock a_Contact2)
    {
        ((ContactStore)Globals.mainStore).recordChange(a_Contact,a_Contact);
        ((ContactStore)Globals.mainStore).recordChange(a_Contact2,a_Contact2);
        Globals.currentRequest = new RecordBlock();
        Globals.currentRequest.header = ((ContactStore)Globals.mainStore).drainChanges();
        return ((ContactStore)Globals.mainStore).fetchIndex();
    }

    static Screen createSaveMenu(ContactForm form)
    {
        Vector a_commands = new Vector();
        a_commands.addElement("OK");
        Vector a_listeners = new Vector();
        a_listeners.addElement(new SaveKeyListener(form));
        return (new Menu()).build(a_commands, a_listeners, "");
    }

    static Screen getBackScreen(ContactForm form)
    {
        return form.backScreen;
    }
}
