/*
 * Builds and drives the contact-picking screens: three contact lists (phonebookContacts,
 * gmailContacts, facebookContacts), which are shared nodes in AppState filled from their
 * ContactStores, plus a selector row of three tabs that decides which list sits under it, plus the
 * menus tied to them. One instance, AppState.homeMenu.contactBook, serves the home page
 * (buildMainMenu with a screen), and another, AppState.recipientPicker, serves recipient picking
 * (buildMainMenu with null); both attach the same list nodes, so handleNodeAction detaches a list
 * from both before replacing it. Imports from the phone book or the server replace a store's
 * contents, rebuild its list and reset both instances through returnToMain. Contacts collected in
 * selectedContacts are sent as one request by sendCard, and sendNameUpdate posts the user's
 * display name. buildMainMenu must run before showContactForm or resetNodes, which work on the
 * rootNode it creates.
 */
package fentaRa.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import app.ItemBase;
import app.ItemEventHandler;
import app.Menu;
import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.RectNode;
import app.text.TabNode;
import app.text.TextElement;
import app.text.TextFieldNode;
import core.AppConfig;
import core.Codec;
import fentaRa.storage.ContactCursor;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Document;
import fentaRa.storage.Globals;
import fentaRa.storage.ItemList;
import fentaRa.storage.RequestHandler;
import app.ping.HttpClient;
import pim.PhoneBookReader;
import protocol.DataItem;
import protocol.HeaderBlock;
import protocol.OffsetTable;
import protocol.StringTables;

/**
 * Its own key and focus callbacks return false; the real handling lives in the listener objects
 * built around this instance, which reach its private state through the static accessors at the
 * end of the class.
 */
public final class ContactActions implements ItemEventHandler {


  /**
   * Built only when buildMainMenu receives a non-null previousForm.
   */
  public Screen contactsForm;
  /**
   * Created once in picker mode and then reused; whether it is null also decides what
   * buildMainMenu clears first.
   */
  Screen menuForm = null;   
  public Screen emailForm;
  public Screen askBDayForm;
  ViewNode rootNode;
  private ViewNode selectorNode;
  private Placeholder loader = new Placeholder();


  /**
   * Root of menuForm's tree in picker mode: it holds recipientsHeader, which in turn holds the
   * title and rootNode.
   */
  private ViewNode recipientsNode = null;
  private ViewNode recipientsHeader;
  private TextFieldNode nameField;
  /**
   * Contact nodes the user has marked; sendCard reads the HeaderBlock in each node's userData, and
   * clearSelection resets their markers and empties the vector.
   */
  private Vector selectedContacts = new Vector();
  private TextElement recipientsTitle;

  /**
   * Nodes whose text colour was changed; clearPending sets each back to the default contact colour
   * before emptying the vector.
   */
  private Vector pendingNodes = new Vector();


  /**
   * Static, so every instance shares the selected tab; its userData is the store that
   * showContactForm uses to choose a list.
   */
  private static ViewNode currentNode;
  
  /**
   * Static and loaded on the first buildMainMenu, then reused by later builds.
   */
  private static Image facebookIcon = null, gmailIcon = null, phonebookIcon = null;
  private static PhoneBookReader contactReader = null;
  private ViewNode phonebookNode;
  private ViewNode gmailNode;
  private ViewNode facebookNode;
  /**
   * Import prompt placed into an empty facebookContacts list; its userData keeps its first
   * listener so importFacebookContacts can put it back.
   */
  private ViewNode facebookPrompt;

  /**
   * Create the new ContactActions object.
   */
  public ContactActions() {
 
    // Lists are created and filled only when all three shared nodes are null, so later instances
    // reuse the lists the first one built.
    if (AppState.gmailContacts == null && AppState.phonebookContacts == null && AppState.facebookContacts == null) {
      initGmailNode();
      initPhonebookNode();
      initFacebookNode();
      loadContactsInto((ContactStore)Globals.mainStore, AppState.gmailContacts, 1);
      loadContactsInto((ContactStore)Globals.secondaryStore, AppState.phonebookContacts, 2);
      loadContactsInto((ContactStore)Globals.facebookStore, AppState.facebookContacts, 4);
    }
 }
  
  private ViewNode importNode;
  private SelectionListener contactItemListener;

/**
 * Replaces the shared node with a fresh empty container styled like the other two lists; the old
 * node is simply dropped, so it must already be detached from any tree.
 */
private static void initFacebookNode() {
	Style s = new Style();
    s.heightMode = 2;
    s.widthMode = 2;
   	AppState.facebookContacts = new ViewNode(s, null);
   	AppState.facebookContacts.orientation = 2;
 }
 
private static void initGmailNode() {
	Style s = new Style();
    s.heightMode = 2;
    s.widthMode = 2;
   	AppState.gmailContacts = new ViewNode(s, null);
   	AppState.gmailContacts.orientation = 2;
 }
 /**
  * Same construction as the other two builders, applied to the phone book list.
  */
 private static void initPhonebookNode() {
	 AppState.phonebookContacts = null;
	 	Style s = new Style();
	    s.heightMode = 2;
	    s.widthMode = 2;
	   	AppState.phonebookContacts = new ViewNode(s, null);
	   	AppState.phonebookContacts.orientation = 2;
	 }


  /**
   * Detaches n from this instance's rootNode when it is a child there; any exception is ignored,
   * so a half-built instance (null children) does no harm.
   */
  private void refreshNode(Screen s, ViewNode n) {
	  try {
		  if (rootNode != null)
			  if (rootNode.children.contains(n))
				  rootNode.removeChild(n,s);
		  return;
	  } catch(Exception e) { return;}
}

/**
 * Has two modes. A non-null previousForm builds the home-page menus contactsForm and emailForm;
 * null builds picker mode: menuForm, a Done/Back emailForm, askBDayForm and a header that wraps
 * rootNode. Both modes then build a new rootNode holding the selector row followed by the phone
 * book list, and return it.
 */
public final ViewNode buildMainMenu(Screen previousForm) {
    // On the first call menuForm is null and rootNode is reset; once picker mode has run,
    // recipientsNode is reset instead, and the code below rebuilds it.
    if (menuForm == null) {
        rootNode = null;
    }
    else {
      recipientsNode = null;
    }    
    if (previousForm != null) {
      // Labels and listeners are added in parallel, eight of each in the same order, so an entry
      // added to one vector needs its partner in the same position of the other.
      Vector names = new Vector();
      names.addElement("Down");
      names.addElement("Sent Folder");
      names.addElement("ImportContacts");
      names.addElement("AddEmailContact");
      names.addElement("Help");
      names.addElement("Setting");
      names.addElement("ID");
      names.addElement("ExitApp");
      Vector listeners = new Vector();
      listeners.addElement(AppState.menuHub.downListener);
      listeners.addElement(AppState.menuHub.createSentFolderListener());
      listeners.addElement(new ActionCommandListener(this));
      listeners.addElement(new OpenScreenListener(this));
      listeners.addElement(AppState.menuHub.helpListener);
      listeners.addElement(AppState.menuHub.settingsListener);
      listeners.addElement(AppState.menuHub.idListener);
      listeners.addElement(AppState.menuHub.exitListener);
      Menu menu = new Menu();
      // menu colours
      Menu.setColors(2833986, 16777215, 11544661, 16777215, 44009);
      contactsForm = menu.build(names, listeners, "");

      // The home-page emailForm gets seven label/listener pairs, again added in matching order.
      Vector contactNames = new Vector();
      Vector contactListeners = new Vector();
      contactNames.addElement("AddEmailContact");
      contactNames.addElement("MergeContacts");
      contactNames.addElement("EditContact");
      contactNames.addElement("UpdateContactList");
      contactNames.addElement("Delete");
      contactNames.addElement("Help");
      contactNames.addElement("Setting");
      contactListeners.addElement(new OpenScreenListener(this));
      contactListeners.addElement(new ContactTypeListener(this));
      contactListeners.addElement(new ContactFormOpener(this));
      contactListeners.addElement(new ActionCommandListener(this));
      contactListeners.addElement(new ContactDeleteListener(this));
      contactListeners.addElement(AppState.menuHub.helpListener);
      contactListeners.addElement(AppState.menuHub.settingsListener);
      emailForm = new Menu().build(contactNames, contactListeners, "");
    }
    else { 		
      
	  	/*====================
	  	 Create the menuForm
	  	 =======================*/
          if (menuForm == null) {
	  		// Made once; later picker-mode calls keep the same screen and only rebuild its tree.
	  		menuForm = new Screen("", AppConfig.layoutMode);
	  	}
	  	Vector names = new Vector();
	  	names.addElement("Done");
	  	names.addElement("MergeContacts");
	  	names.addElement("EditContact");
	  	names.addElement("UpdateContactList");
	  	names.addElement("Back");
	  	Vector listeners = new Vector();
	  	listeners.addElement(new SendCardListener(this));
	  	listeners.addElement(new ContactTypeListener(this));
	  	listeners.addElement(new ContactFormOpener(this));
	  	listeners.addElement(new ActionCommandListener(this));
	  	listeners.addElement(new ClearPendingAction(this));
	  	Menu menu = new Menu();
	  	Menu.setColors(2833986, 16777215, 11544661, 16777215, 44009);
	  	// In picker mode emailForm is replaced by this Done/Back menu, so each instance's
	  	// emailForm depends on the mode it was built in.
	  	emailForm = menu.build(names, listeners, "");

	  	// The AskBDay entry is paired with ExitKeyListener and Back with ClearPendingAction.
	  	Vector askNames = new Vector();
	  	askNames.addElement("AskBDay");
	  	askNames.addElement("Back");
	  	askNames.addElement("Help");
	  	askNames.addElement("Settings");
	  	askNames.addElement("ID");
	  	askNames.addElement("ExitApp");
	  	Vector askListeners = new Vector();
	  	askListeners.addElement(new ExitKeyListener(this));
	  	askListeners.addElement(new ClearPendingAction(this));
	  	askListeners.addElement(AppState.menuHub.helpListener);
	  	askListeners.addElement(AppState.menuHub.settingsListener);
	  	askListeners.addElement(AppState.menuHub.idListener);
	  	askListeners.addElement(AppState.menuHub.exitListener);
	  	askBDayForm = new Menu().build(askNames, askListeners, "");

   }
    
//+++++++++++++++++++++++++++++++++
// Create rootNode and selector node
//++++++++++++++++++++++++++++++++++

    Style rootStyle = new Style();
    rootStyle.bgColor = 0xF5EDE3;
    rootStyle.heightMode = 2;
    rootStyle.widthMode = 2;    
    
    // The root's renderer is unfocusable, so focus moves only onto the tabs and contact rows
    // inside it.
    RectNode base = new RectNode(); 
    base.unfocusable = true;
    rootNode = new ViewNode(rootStyle, base);
    
    Style selectorStyle = new Style();
    selectorStyle.bgColor = 0xD1CAB0;
    
    selectorStyle.heightMode = 1;
    selectorStyle.widthMode = 2;
    
    ItemBase selectorText = new RectNode();
    
  
    Style sseStyle = new Style();
    sseStyle.marginLeft = 3;
    sseStyle.textColor = 0xFFFFFF;
   
    selectorText.unfocusable = true;
            
    selectorNode = new ViewNode(selectorStyle, selectorText);
    selectorNode.text = "Selector Node";  
         
    Style childStyle2 = new Style();
    childStyle2.marginLeft = 3;
    
    // If any icon is missing, all three are reloaded from the bundled resources.
    if (facebookIcon == null || gmailIcon == null || phonebookIcon == null) {
    	byte[] data = AppConfig.builder.getResource("facebook.png");
    	facebookIcon = Image.createImage(data, 0, data.length);
    	data = AppConfig.builder.getResource("gmail.png");
    	gmailIcon = Image.createImage(data, 0, data.length);
    	data = AppConfig.builder.getResource("phonebook.png");
    	phonebookIcon = Image.createImage(data, 0, data.length);
        }
           
    
    TabNode phonebookTab = new TabNode();
    phonebookTab.unfocusable = true;
    ViewNode tab1 = phonebookTab.createNode(phonebookIcon, "Phone Book");

    // The store given to each tab is what showContactForm later matches through
    // currentNode.userData to pick the list to show.
    phonebookNode = new ViewNode(childStyle2, phonebookTab, Globals.secondaryStore);
        // Each tab gets its own listener class: phone book, email and facebook tabs react
        // differently.
        phonebookNode.listener = new PrimaryCommandListener(this);
    phonebookNode.addChild(tab1);
    phonebookNode.orientation = 1;
    selectorNode.addChild(phonebookNode);
  
    
    TabNode emailTab = new TabNode();
    emailTab.unfocusable = true;
    ViewNode tab = emailTab.createNode(gmailIcon, "Email List");
    gmailNode = new ViewNode(childStyle2, emailTab, Globals.mainStore);
    gmailNode.addChild(tab);
    gmailNode.listener = new SecondaryCommandListener( this );
    gmailNode.orientation = 1;
    selectorNode.addChild(gmailNode);
    
    TabNode facebookTab = new TabNode();
    facebookTab.unfocusable = true;
    ViewNode tab2 = facebookTab.createNode(facebookIcon, "FaceBook");
    facebookNode = new ViewNode(childStyle2, facebookTab, Globals.facebookStore);
    facebookNode.listener= new ConfirmListener(this);
    
    facebookNode.addChild(tab2);
    facebookNode.orientation = 1;
    selectorNode.addChild(facebookNode);
    selectorNode.orientation = 1;
    rootNode.addChild(selectorNode);
    selectorNode.listener = new NavigationKeyListener(this);
    
    // rootNode's last child is the visible list; replaceLastNode and resetNodes rely on it coming
    // after selectorNode.
    rootNode.addChild(AppState.phonebookContacts);
    
    
    // Picker mode nests recipientsNode, then recipientsHeader, then the title and rootNode, lays
    // the tree out on menuForm and runs resetNodes so all three lists are laid out there.
    if (previousForm == null) {           
      recipientsNode = new ViewNode(null, null);
      menuForm.rootItem = recipientsNode;
      
      Style s = new Style();
      s.bgColor = 0x3F3E5E;
     
      ItemBase content = new RectNode(); 
      content.unfocusable = true;
      content.unfocusable = true;
      recipientsHeader = new ViewNode(s, content);
      
      recipientsNode.addChild(recipientsHeader);
     s = new Style();
     this.recipientsTitle =  new TextElement();
     recipientsTitle.text =  "Select Recipients";
      s.textColor = 0xFFFFFF;
      s.align = 2;
      recipientsTitle.unfocusable = true;      

      ViewNode title = new ViewNode(s, recipientsTitle);
      recipientsHeader.addChild(title);

      recipientsHeader.addChild(rootNode);

      menuForm.layoutItem(null, recipientsNode, true);
      resetNodes(menuForm, AppState.phonebookContacts);
    }
    return rootNode;
  }
/**
 * Removes rootNode's last child, which is the list currently shown because every builder adds the
 * list after the selector row.
 */
private void replaceLastNode(Screen s) {
	ViewNode n = (ViewNode)rootNode.children.lastElement();
	rootNode.removeChild(n,s);
}

/**
 * Drops the shown list, then lays out each of the three lists in turn against rootScreen by
 * attaching it, clearing laidOut, laying it out and detaching it again; only dest is left attached
 * at the end. This way a later tab switch finds every list already laid out for that screen.
 */
private void resetNodes(Screen rootScreen, ViewNode dest) {
	replaceLastNode(rootScreen);
	rootNode.addChild(AppState.phonebookContacts);
	AppState.phonebookContacts.laidOut=false;
	rootScreen.layoutItem(null,AppState.phonebookContacts, true);
	rootNode.removeChild(AppState.phonebookContacts,rootScreen);
	
	rootNode.addChild(AppState.gmailContacts);
	AppState.gmailContacts.laidOut=false;
	rootScreen.layoutItem(null,AppState.gmailContacts, true);
	rootNode.removeChild(AppState.gmailContacts,rootScreen);
	
	rootNode.addChild(AppState.facebookContacts);
	AppState.facebookContacts.laidOut=false;
	rootScreen.layoutItem(null,AppState.facebookContacts, true);
	rootNode.removeChild(AppState.facebookContacts,rootScreen);
    rootNode.addChild(dest);		
}

/**
 * Points all three lists' context at contactForm, sets the header title, and shows the list for
 * the current tab. A null currentNode or the secondaryStore tab gives phonebookContacts, the
 * mainStore tab gives gmailContacts, and any other tab gives facebookContacts. For example, after
 * moving to the email tab currentNode.userData is Globals.mainStore, so gmailContacts is attached.
 * Any exception ends the method quietly.
 */
public final void showContactForm(Screen rootScreen, Screen contactForm) {
	try {
	AppState.phonebookContacts.context = contactForm;	
	AppState.gmailContacts.context = contactForm;
	AppState.facebookContacts.context = contactForm;
	// recipientsTitle exists only on an instance built in picker mode, which is also the only mode
	// that builds askBDayForm.
	if (contactForm == askBDayForm)
		recipientsTitle.text = "Ask BDay"; 
	else
		if (recipientsTitle != null)
			recipientsTitle.text = "Select Recipient";		 
     ViewNode source = null;
     
   if (currentNode == null)
	   source = AppState.phonebookContacts;
   else if (currentNode.userData == Globals.secondaryStore)
	   source = AppState.phonebookContacts;
   else if (currentNode.userData == Globals.mainStore)
	   source = AppState.gmailContacts;
   else		   		
	   source = AppState.facebookContacts;
     
     resetNodes(rootScreen, source);
     
       	       	    
	}catch(Exception e) {
		return;
	} 

  }
/**
 * Sends a Request_Type=7 request carrying the login, version, installation id and sync id, parses
 * the reply into a Document and hands it to handleResponse for facebookStore and its list. A
 * failed send shows an error dialog and returns false without parsing anything.
 */
public final boolean importFacebookContacts() {
    String url = AppConfig.serverUrl + "/Handle_Request.php?user_login=" + InputScreen.encodeParam(AppConfig.userLogin)
    + "&Request_Type=7" + "&version=" + AppConfig.version +
    "&installation_id=" + AppConfig.installationId + "&SyncId=" + Globals.baseTimestamp;

    byte[] payload = null;
    Document doc  = new Document();
    HttpClient client;
    try {
     client = new HttpClient(AppConfig.password);
    payload = client.send(url, Codec.encodeLength(1), AppConfig.dialog, null);     
    } catch(Exception e) {
    	AppState.dialog.showInternal("GPRS problem , Please try After some time", createOkForm(), true);
        return false;
    }
    app.AppState.rootScreen = app.AppState.focusedScreen;
    doc.parse(payload,0, new OffsetTable());
    
    // When the parsed version is 77 and the prompt exists, its text is changed and the listener
    // stashed in its userData by loadContactsInto becomes active again.
    if (doc.version == 77 && facebookPrompt != null) {
            TextElement te;
            te = (TextElement)facebookPrompt.renderer;
            te.text = "To import ur FB contacts and BDays click here. Facebook site will open in Browser for permission";
            facebookPrompt.listener = (ItemEventHandler)facebookPrompt.userData;    
    }

	return handleResponse(doc, (ContactStore) Globals.facebookStore, 
   			AppState.facebookContacts, app.AppState.focusedScreen);
}

/**
 * Only a first folder with one or more items replaces destStore's contents, rebuilds destNode,
 * resets both instances, refreshes birthdays and shows emailForm; either way doc.title is shown in
 * a dialog and true is returned. Any exception, such as an empty folders array, gives false.
 */
public final boolean handleResponse(Document doc, ContactStore destStore, ViewNode destNode, Screen toReturnTo) {
	try {	
	if (doc.folders[0].items.length >= 1)
	{
		destStore.replaceAll(doc.folders[0].items, false);
		handleNodeAction(destNode);
		returnToMain(toReturnTo);
		AppState.homeMenu.refreshBirthdays();
  	 	showContactForm(toReturnTo, emailForm);
	}
     AppState.dialog.showInternal(doc.title, createOkForm(), true);
    return true;
} catch(Exception e) {return false;} 
   }

/**
 * Detaches src from both instances, then recreates the matching shared node and fills it again
 * from its store. Any src other than the phone book or email list is handled as the facebook list.
 * Because a new node object takes the old one's place, callers must read the AppState field again
 * afterwards.
 */
public final void handleNodeAction(ViewNode src) {
	try {
		AppState.homeMenu.contactBook.refreshNode(AppState.homeMenu.page, src);
		AppState.recipientPicker.refreshNode(AppState.recipientPicker.menuForm, src);
		
		if (src == AppState.phonebookContacts) {
			initPhonebookNode();
			loadContactsInto((ContactStore) Globals.secondaryStore, AppState.phonebookContacts, 2);	
		}	
		else if (src == AppState.gmailContacts) {
			initGmailNode();
			loadContactsInto((ContactStore) Globals.mainStore, AppState.gmailContacts, 1);	
		}
		else {
			initFacebookNode();
			loadContactsInto((ContactStore) Globals.facebookStore, AppState.facebookContacts, 4);	
		}
	} catch (Exception e) {return;}
}

 
/**
 * Switches the prompt to its refresh text and a KeyNavListener, then opens Globals.facebookUrl;
 * errors are ignored and the result is true.
 */
private final boolean showRefreshPrompt() {
	try {
		if (facebookPrompt != null) {
			 TextElement te;
			 te = (TextElement)facebookPrompt.renderer;
			 te.text = "Click here to Refresh. After clicking the Bdays will also get listed in BDays icon";
			     facebookPrompt.listener = new KeyNavListener(this);
		}
		    AppConfig.controller.openUrl(Globals.facebookUrl);
	} catch(Exception e) {}
	return true;
	
}

 public final boolean onKeyPress(ViewNode n, int keyCode) {
  return false;
}
  public final boolean onKeyRelease(ViewNode n, int keyCode) {
    return false;        
  }

  /**
   * Returns a focusable text row that runs ActionCommandListener and carries its own
   * ImportContacts/AddEmailContact/Back menu as context; the importNode field is overwritten each
   * time, so it holds the row made last.
   */
  private ViewNode createImportNode(String importStr, boolean fromVoxView) {
  Style style = new Style();
  style.textColor = 0x000000;
  style.marginTop = 5;
  style.marginLeft = 4;
  style.fontSize = Font.SIZE_SMALL;
  style.padding = 3;
  style.focusFillColor = 0xABCDEF;
  style.marginRight = 4;

  TextElement text = new TextElement();
  text.text = importStr;
  text.unfocusable = false;  
  importNode = new ViewNode(style, text);
	  importNode.listener = new ActionCommandListener(this);
    Vector itemViews = new Vector();
    Vector itemListeners = new Vector();
    itemViews.addElement("ImportContacts");
    itemListeners.addElement(new ActionCommandListener(this));
    itemViews.addElement("AddEmailContact");
    itemListeners.addElement(new OpenScreenListener(this));
    itemViews.addElement("Back");
    itemListeners.addElement(new ClearPendingAction(this));
    importNode.context = new Menu().build(itemViews, itemListeners, "");

  return importNode;
} 

/**
 * Records the store in contactNode.userData, which the sorted insert in addContactNode needs, then
 * appends one row per HeaderBlock in cursor order. A list left empty gets an import prompt whose
 * text depends on the store; only the facebook prompt is kept in facebookPrompt.
 */
private void loadContactsInto(ContactStore store, ViewNode contactNode,  int from) {
	ContactCursor cc = new ContactCursor();
	cc.reset();
	
	contactNode.userData = store;

	HeaderBlock hb;
	
	while((hb = cc.nextContact(store)) != null) {  
		addContactNode(hb, contactNode, false);
		
	}
 
	if(contactNode.children.size() == 0 && store == Globals.facebookStore)  {
		facebookPrompt = createImportNode("To import ur FB contacts click here. Facebook site will open in Browser for permission", false);
		contactNode.addChild(facebookPrompt);
		// keep the import listener so it can be restored later
		facebookPrompt.userData = facebookPrompt.listener;
	}
	else if (contactNode.children.size() == 0 && store == Globals.mainStore)  {		
		contactNode.addChild(createImportNode("Click here to import contacts from your from your GMAIL account", false));		
	} 	
	else if (contactNode.children.size() == 0 && store == Globals.secondaryStore)  {		
		contactNode.addChild(createImportNode("Click here to import contacts from your PhoneBook ", false));		
	} 
	
}


/**
 * Picks the row text from the HeaderBlock. Title " Ann " with subtitle "Lee" gives "Ann Lee", and
 * title "Ann" with a blank subtitle gives "Ann " with a trailing space. A blank title with
 * subtitle "Lee" gives "Lee". When both are blank the first keyword is used, and with no keywords
 * the text stays unset.
 */
public final void addContactNode(HeaderBlock hb, ViewNode destNode, boolean sorted) {
   Style style = new Style();

   style.textColor = 0x154890;
   style.fontSize = Font.SIZE_SMALL;
   style.marginLeft = 4;
   style.marginTop = 1;
   style.marginBottom = 1;
   style.marginRight = 3;   
   style.padding = 3;
   style.highlightColor = 0xFF6600;
   
   TextElement text = new TextElement();
   if (hb.title.trim().length() < 1 && hb.subtitle.trim().length() < 1) {
	   if (hb.keywords.length >= 1)
		   text.text = hb.keywords[0];
   }
   else if (hb.title.trim().length() >= 1)
	   text.text = hb.title.trim() + " " + hb.subtitle.trim();
   else
	   text.text = hb.subtitle.trim();

   ViewNode n = new ViewNode(style, text, hb);
   // One listener is created per instance, bound to recipientPicker when that exists and to this
   // instance otherwise, and every later row shares it.
   if (this.contactItemListener == null)
	   contactItemListener = new SelectionListener(AppState.recipientPicker == null ? this : AppState.recipientPicker);
   n.listener = contactItemListener;
   
   if (!sorted) {
	   destNode.addChild(n);
   }
   else {
	   // A sorted insert places the row at the index the list's store reports for hb, so
	   // destNode.userData must be a ContactStore.
	   destNode.insertChild(n, ((ContactStore)destNode.userData).positionOf(hb));
   }
     
 }

  /**
   * Shows a notice, holds the calling thread for three seconds, then reads the whole phone book.
   * No contacts gives an error dialog and false. An empty secondaryStore gets every entry saved
   * and flushed; otherwise each entry is updated and the store refreshed, and the refresh result's
   * name replaces the success message. The phone book list is then rebuilt and both instances
   * reset.
   */
  public final boolean readPhoneBookContacts() {
	  try {
		  AppState.dialog.showInternal("U will be prompted to give permission for displaying contacts, this is only once",null,true);
		  
		  DataItem result = null;
		  try { Thread.sleep(3000); } catch(Exception e) {} 
		  AppState.dialog.hide(false);
		  if (contactReader == null)
			  contactReader = new PhoneBookReader();
		  Vector contacts = contactReader.readAll();
		  if (contacts.size() < 1) {
			  AppState.dialog.hide(false);
			  AppState.dialog.showInternal("Unable to read the contacts from your phone book", createOkForm(), true);
			  return false;
		  }
		  else {
	
			  if (((ContactStore)Globals.secondaryStore).recordCount == 0) {
				  for (int i=0; i < contacts.size(); i++)
					  ((ContactStore)Globals.secondaryStore).saveEntry((HeaderBlock) contacts.elementAt(i), true);
				  ((ContactStore)Globals.secondaryStore).flush();
					  
			  }
			  else {
				  for (int i=0; i < contacts.size(); i++)
					  ((ContactStore)Globals.secondaryStore).updateEntry((HeaderBlock) contacts.elementAt(i));
				  AppState.dialog.hide(false);
				  result = ((ContactStore)Globals.secondaryStore).refresh(AppState.messageTarget);
			  }
			  
			  AppState.dialog.hide(false);
			  if (result == null)
				  AppState.dialog.showInternal("Your contacts has been successfully read from the Address book ", createOkForm(), true);
			  else
				  AppState.dialog.showInternal(result.name, createOkForm(), true);
			  handleNodeAction(AppState.phonebookContacts);
			  returnToMain(app.AppState.focusedScreen);
			  return true;
		  }
	  } catch(Exception e) {
		  return false;
	  }
	  
  }

/**
 * Rebuilds the home instance's main menu and selects it on its page, then takes down the picker's
 * header, clears its root and recipients nodes and builds picker mode again. Both
 * AppState.homeMenu and AppState.recipientPicker must already exist.
 */
public static void returnToMain(Screen s) {
	AppState.homeMenu.selectNodeOnPage(AppState.homeMenu.contactBook.buildMainMenu(AppState.homeMenu.page), s);
	AppState.recipientPicker.recipientsNode.removeChild(AppState.recipientPicker.recipientsHeader, AppState.recipientPicker.menuForm);
    AppState.recipientPicker.rootNode = null;
    AppState.recipientPicker.recipientsNode = null;
 	AppState.recipientPicker.buildMainMenu(null);
}

  /**
   * Key code 2 moves to the next tab and 1 to the previous one. Any other code, a missing
   * neighbour or no current tab leaves currentNode unchanged and returns false. The new tab is
   * also stored in selectorNode.userData.
   */
  public final boolean selectNodeByKey(int keyCode) {
	    ViewNode nextNode = null;
	    if (currentNode != null) {
	        if (keyCode == 2)
	            nextNode = currentNode.next;
	        else if(keyCode == 1)
	            nextNode = currentNode.previous;
	    }
	    if (nextNode != null) {
	        currentNode = nextNode;
	        selectorNode.userData = currentNode;
	        return true;
	    }
	    return false;


  }

  /**
   * The index the store returns for the typed character is used directly as a child position, so
   * the list's children must be in the store's order; a negative index returns false and leaves
   * focus alone.
   */
  public final boolean selectContactByChar(int keyCode, ContactStore store, ViewNode contacts) {
  	  char c = KeyMap.charFor(keyCode);
	  String s = c + "";
  	  int idx = 0;    
  	  if ((idx = store.indexOfPrefix(s)) >= 0) {
  		  
  		  ViewNode n = (ViewNode) contacts.children.elementAt(idx);
  		  app.AppState.focusedScreen.setFocusItem(n);
          app.AppState.focusedScreen.focusItem.setContext(app.AppState.focusedScreen.focusItem);
          app.AppState.focusedScreen.focusItem.needsScroll = true; 
  		  return true;
  	  }
  	  return false; 
    }
/**
 * A one-button OK menu for dialogs; it also resets the shared menu colours before building.
 */
public final Screen createOkForm() {
	Vector names = new Vector();
	names.addElement("OK");
	Vector listeners = new Vector();
	listeners.addElement(new DialogOkListener(this));

	Menu menu = new Menu();
	Menu.setColors(2833986, 16777215, 11544661, 16777215, 44009);
	return menu.build(names,listeners,"" );

}


/**
 * Asks for a name when none is stored ("0") or flag is 2, shows the entry dialog and returns
 * false, so the caller stops. Otherwise it returns true. The field width is screenWidth minus both
 * margins, for example 240 - (10 + 10) = 220. OK and Cancel each get their own NameSaveListener.
 */
public final boolean promptForName() { 
	
	if (AppConfig.userName.equals("0") || AppConfig.flag == 2) {
		ProgressDialog d = AppState.dialog;
		Style style = new Style();
		style.marginRight = 2;		
		style.bgColor = 0xFF0000;
		style.marginTop = 4;
		style.marginBottom = 2;
		style.paddingLeft = 2;
		style.highlightColor = -1;
		style.borderWidth = 2;
		style.textColor = 0x231F20;
		
		nameField = new TextFieldNode(new Menu(), "Enter your Full Name");
		style.inputType = 1;
		style.marginLeft = 10;
		if (!AppConfig.userName.equals("0")) 
			nameField.text = AppConfig.userName;
		style.marginRight = style.marginLeft; 
		nameField.width = AppConfig.screenWidth - (style.marginLeft + style.marginRight);
		nameField.height = AppConfig.fontHeight + 4;
		
		ViewNode child1 = new ViewNode(style, nameField);
		d.setPendingNode(child1);
		Vector names = new Vector();
		Vector listeners = new Vector();
		names.addElement("OK");
		names.addElement("Cancel");
		listeners.addElement(new NameSaveListener(this));
		listeners.addElement(new NameSaveListener(this));
		String str = "This name will be displayed when the receipient receives your card.";
		AppState.dialog.showInternal(str, new Menu().build(names, listeners, ""), true);
		return false;
	}
	return true; 

}

/**
 * Stops with a message when nothing is selected or when a name must first be entered. Otherwise it
 * gathers each selected node's HeaderBlock into the request header, records those with level 0 and
 * flags 2 as changes in mainStore, and drains those changes into the footer. It then starts the
 * request and clears the selection, so the same contacts are not sent twice.
 */
private boolean sendCard() {
	  
	try {
		if(selectedContacts.size() == 0) {			
			AppState.dialog.showInternal(" U've not selected any recipient, " +
		  		"Press the Middle button to select a recipient", createOkForm(), false);
			return false;
		}
		
		if (promptForName() == false) return false;
		
		ItemList store = new ItemList();
		HeaderBlock[] recipients = new HeaderBlock[selectedContacts.size()];
		HeaderBlock hb;
		ViewNode node;
		for (int i=0; i < selectedContacts.size(); i++) {
			node = (ViewNode)selectedContacts.elementAt(i);
			hb= (HeaderBlock)node.userData;
			recipients[i] = hb; 
			if (hb.level == 0 && hb.flags == 2)
				((ContactStore)Globals.mainStore).recordChange(null, hb);
		}
		
		Globals.currentRequest.footer = ((ContactStore)Globals.mainStore).drainChanges();
		store.items = recipients;
		Globals.currentRequest.header = store;
		AppState.received = false;
		RequestHandler j = new RequestHandler();
		j.start(AppConfig.dialog, createSentOkMenu(), AppState.messageTarget);
		clearSelection();
		return true;
	}catch(Exception e) { return false; }
}
/**
 * OK menu shown once the send request finishes, wired to PostPermissionListener.
 */
public final Screen createSentOkMenu() {
	Vector names = new Vector();
	names.addElement("OK");
	Vector listeners = new Vector();
	listeners.addElement(new PostPermissionListener(this));
	
	return new Menu().build(names,listeners,"" );
 
 }

/**
 * Sets each selected row's marker back to type 1 before the vector is emptied.
 */
private void clearSelection() {
	if (selectedContacts.size() == 0) return;
	ViewNode n;
	for(int j=0; j< selectedContacts.size(); j++) {
		n = (ViewNode) selectedContacts.elementAt(j);
		((TextElement)n.renderer).markerType = 1;
	}
	selectedContacts.removeAllElements();
}



public final boolean onItemFocus(ViewNode n){ return false; }

/**
 * Package-level static accessors let the listener classes reach this instance's private nodes and
 * actions.
 */
static ViewNode getSelectorNode(ContactActions ca) {
	return ca.selectorNode;
}


static ViewNode setCurrentNode(ViewNode item) {
	return currentNode = item;
}
static ViewNode getCurrentNode() {
	return currentNode;
}
static ViewNode getFacebookNode(ContactActions ca) {
	 return ca.facebookNode;
}
static ViewNode getGmailNode(ContactActions ca) {
	 return ca.gmailNode;
}
static ViewNode getPhonebookNode(ContactActions ca) {
	 return ca.phonebookNode;
}

static boolean checkRefresh(ContactActions ca) {
	 return ca.showRefreshPrompt();
}
static void replaceTail(ContactActions ca,Screen s) {
	ca.replaceLastNode(s);
}
/**
 * Same OK menu as createOkForm, but it leaves the shared menu colours unchanged.
 */
static Screen createErrorForm(ContactActions ca) {
	Vector names = new Vector();
	names.addElement("OK");
	Vector listeners = new Vector();
	listeners.addElement(new DialogOkListener(ca));

	return new Menu().build(names,listeners,"" );
}
static boolean sendCardFor(ContactActions ca) {
	 return ca.sendCard();
}

/**
 * Gives each pending row back the default contact colour that addContactNode uses, empties the
 * pending list and the selection, clears the home page and makes it the root screen again; the
 * result is true.
 */
static boolean clearPending(ContactActions ca) {
	ViewNode n;
	for (int i=0; i < ca.pendingNodes.size(); i++) {
		n =(ViewNode)ca.pendingNodes.elementAt(i);
		Style s = n.style;
		s.textColor = 0x154890;		
	}
	ca.pendingNodes.removeAllElements();
	
	AppState.homeMenu.page.clear();
	ca.clearSelection();
	app.AppState.rootScreen = AppState.homeMenu.page;

	return true;
}

static Vector getSelectedContacts(ContactActions ca) {
	return ca.selectedContacts;
}
static Vector getPendingNodes(ContactActions ca) {
	return ca.pendingNodes;
}

/**
 * Sets the local name first, then sends a Request_Type=5 edit request; auth_check=0 is added only
 * when no password is stored. The nine-value table is written after a four-byte length prefix, so
 * a 40-byte table gives a 44-byte body with the table starting at offset 4. If the send fails,
 * flag and the saved settings stay as they were, so promptForName will ask again when flag is 2.
 */
static void sendNameUpdate(ContactActions ca,String name) {
    try	{
        AppConfig.userName = name;
        
        String url = AppConfig.serverUrl + "/Handle_Request.php?user_login=" + InputScreen.encodeParam(AppConfig.userLogin) +
        "&Request_Type=5" + "&version=" + AppConfig.version +
        "&installation_id=" + AppConfig.installationId + "&mobile_verify="
        + AppConfig.mobileVerify;
         url = url + "&action=" + InputScreen.MODE_EDIT;
       url = (0 == AppConfig.password.length()) ? url + "&auth_check=0" : url;

        StringTables s = new StringTables();
        
        s.values = new String[] { "", AppConfig.userName, "",
        "",
        Integer.toString(AppConfig.mobileVerify),
        Integer.toString(InputScreen.MODE_EDIT),
        "0", "",
        ""     
        };         
        
        final int sLen = s.byteSize();
        final byte[] serialized = new byte[sLen+4];
        s.write(serialized, 4);
        // the first four bytes carry the payload length
        final byte[] len = Codec.encodeLength(sLen);
        for(int j=0;j<4;j++)serialized[j]=len[j];
        	
        HttpClient client;
        try {
         client = new HttpClient(AppConfig.password);
        client.send(url, serialized, AppConfig.dialog, null);
        } catch(Exception e) {
            return;
        }
        // Clearing flag and saving happen only after a successful send.
        AppConfig.flag = 0;
        AppConfig.builder.save();
        return; 
   } catch(Exception e)	{ 
	   
   }
}


/**
 * Lets NameSaveListener read the name the user typed.
 */
static TextFieldNode getNameField(ContactActions ca) {
	return ca.nameField;
}

}
