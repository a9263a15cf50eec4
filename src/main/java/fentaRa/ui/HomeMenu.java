/*
 * Builds the home page and switches between its five sections. menuRoot holds the header text at
 * index 0, the icon row at index 1 and the current section at index 2. Each icon node carries a
 * ListEntry pairing a section node with its label. Focusing an icon swaps the child at index 2 for
 * that entry's section, lays it out and copies the label into the header. The class also asks the
 * user to confirm the mobile number, saves it through Globals.contactDialog, and shows a one-time
 * hint controlled by the lowest bit of AppConfig.flags.
 */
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
import fentaRa.storage.Globals;
import fentaRa.storage.StoredMessage;

public final class HomeMenu implements ItemEventHandler {
	public Screen page;

	/**
	 * The constructor builds the whole page. An exception anywhere aborts the rest of it silently,
	 * leaving later fields null.
	 */
	private boolean started = false;

	private ViewNode menuRoot;

	private ViewNode homeNode;

	private TextElement headerText = null;

	private ViewNode contactsNode;

	ContactActions contactBook;

	private ViewNode selectedNode;

	private ListEntry contactItem;

	private BirthdayListScreen birthdayModel;

	private ViewNode birthdayNode;

	private ViewNode birthdayEntries;

	private ListEntry birthdayItem;

	public HomeMenu() {
		try {
			 
			page = new Screen("Home Page", AppConfig.layoutMode);

			homeNode = new ViewNode(null, null);

			page.rootItem = homeNode;

			// The page is made the application's root screen before the sections are built.
			app.AppState.rootScreen = page;

			HomeScreen homeScreen = new HomeScreen();
			ViewNode homeContent = homeScreen.buildList();

			birthdayModel = new BirthdayListScreen();
			birthdayEntries = birthdayModel.buildMainScreen();

			DatedCardMenuScreen datedMenu = new DatedCardMenuScreen();
			ViewNode datedCardOptions = datedMenu.buildDatedCardMenu();

			CardMenuScreen cardMenu = new CardMenuScreen();
			
			ViewNode cardOptions = cardMenu.buildCardMenu();

			// recipientPicker is a separate ContactActions built without a page; showHint uses it
			// for its OK form, while contactBook serves the page.
			AppState.recipientPicker = new ContactActions();
			AppState.recipientPicker.buildMainMenu(null);

			contactBook = new ContactActions();

			selectedNode = contactBook.buildMainMenu(page);

			// container for the header text, the icon row and the selected section
			Style iconPaneStyle = new Style();
			iconPaneStyle.bgColor = 0xFF0000;

			iconPaneStyle.marginLeft = 0;
			iconPaneStyle.marginTop = 0;
			RectNode iconPaneBox = new RectNode();
			iconPaneBox.unfocusable = true;
			ViewNode iconPaneNode = new ViewNode(iconPaneStyle, iconPaneBox);

			menuRoot = iconPaneNode;
			 
			homeNode.addChild(menuRoot);
			 

			// title text of the selected section
			Style textStyle = new Style();
			textStyle.bgColor = 0x9E0F1E;
			textStyle.fontSize = Font.SIZE_SMALL;
			textStyle.textColor = 0xFFFFFF;
			textStyle.marginLeft = 0;
			textStyle.paddingTop = textStyle.paddingBottom = 2;
			textStyle.align = 2;
			Style sepStyle = new Style();
			sepStyle.bgColor = 0xFF0000;
			Font.getFont(Font.FACE_SYSTEM, Font.getDefaultFont().getStyle(), Font.SIZE_SMALL);
			headerText = new TextElement();
			headerText.unfocusable = true;
			headerText.text = "Dated Ocassions";
			ViewNode textNode = new ViewNode(textStyle, headerText);
			menuRoot.addChild(textNode);

			Style lineStyle = new Style();
			lineStyle.bgColor = 0xEBCEA0;
			RectNode lineBox = new RectNode();
			ViewNode iconRow = new ViewNode(lineStyle, lineBox);
			iconRow.orientation = 1;
			lineBox.unfocusable = true;
			lineStyle.spreadEvenly = 1;
			lineStyle.widthMode = 2;
			lineStyle.heightMode = 1;
			menuRoot.addChild(iconRow);

			// style shared by the icons
			Style itemStyle = new Style();
			itemStyle.bgColor = -1;
			itemStyle.borderStyle = 1;
			itemStyle.boxShape = 2;
			itemStyle.highlightColor = 0xff0000;
			itemStyle.borderWidth = 2;
			ImageNode datedCardImage = new ImageNode();
			ListEntry datedItem = new ListEntry();
			datedItem.item = datedCardOptions;
			datedItem.label = "Dated Ocassions";

			ViewNode datedNode = new ViewNode(itemStyle, datedCardImage, datedItem);
			// context links each icon node to its section's menu screen, and listener routes focus
			// to onItemFocus.
			datedNode.context = datedMenu.menuScreen;

			datedCardImage.image = loadImage("Soon.png");
			datedNode.listener = this;
			iconRow.addChild(datedNode);

			ImageNode cardImage = new ImageNode();
			ListEntry listcard = new ListEntry();
			listcard.item = cardOptions;
			listcard.label = "EveryDay Cards";
			ViewNode cardNode = new ViewNode(itemStyle, cardImage, listcard);
			cardNode.context = cardMenu.menuScreen;
			cardImage.image = loadImage("EveryDay.png");
			cardNode.listener = this;
			iconRow.addChild(cardNode);

			ImageNode contactImage = new ImageNode();
			this.contactItem = new ListEntry();
			this.contactItem.item = selectedNode;
			contactItem.label = "Contacts";

			contactsNode = new ViewNode(itemStyle, contactImage, contactItem);
			contactsNode.context = contactBook.contactsForm;
			contactImage.image = loadImage("Contact.png");
			contactsNode.listener = this;
			iconRow.addChild(contactsNode);

			// inbox item

			ImageNode inboxImage = new ImageNode();

			inboxImage.image = loadImage("Inbox.png");
			ListEntry inboxContent = new ListEntry();
			inboxContent.item = homeContent;
			inboxContent.label = "Inbox";
			ViewNode homeContentNode = new ViewNode(itemStyle, inboxImage, inboxContent);
			homeContentNode.context = homeScreen.menu;
			homeContentNode.listener = this;
			iconRow.addChild(homeContentNode);

			// birthday

			ImageNode birthdayImage = new ImageNode();
			this.birthdayItem = new ListEntry();
			this.birthdayItem.item = birthdayEntries;
			birthdayItem.label = "BirthDays";

			birthdayNode = new ViewNode(itemStyle, birthdayImage, birthdayItem);
			birthdayNode.context = birthdayModel.menu;
			birthdayImage.image = loadImage("BDay.png");
			birthdayNode.listener = this;
			iconRow.addChild(birthdayNode);

			// The Dated Ocassions section is the first child at index 2, matching the initial
			// header text.
			menuRoot.addChild(datedCardOptions);

			page.layoutItem(null, homeNode, true);

		} catch (Exception e) {
		}
	}

	public final boolean onKeyRelease(ViewNode target, int keyCode) {
		return false;
	}

	public final boolean onKeyPress(ViewNode target, int keyCode) {
		return false;
	}

	/**
	 * Relies on the section always being at index 2 and on every icon node's userData being a
	 * ListEntry; any exception makes the method return false.
	 */
	public final boolean onItemFocus(ViewNode node) {
		try {

			// replace the section shown below the icons
			menuRoot.removeChild((ViewNode) menuRoot.children.elementAt(2), page);
			if (node == contactsNode)
			{
				// The first focus on Contacts sets flag bit 1 and saves it, which stops showHint
				// from showing again; a failed save is ignored.
				if (!isFlagSet(1)) {
					try {
						AppConfig.flags |= 1;
						AppConfig.builder.save();
					} catch (Exception e) {
					}

				}
			}

			menuRoot.addChild(((ListEntry) node.userData).item);

			// The new section is laid out before the header text changes. The contact form is then
			// shown only for the Contacts icon.
			page.layoutItem(null, ((ListEntry) node.userData).item, true);

			headerText.text = ((ListEntry) node.userData).label;

			if (node == contactsNode)
			{
				contactBook.showContactForm(page, contactBook.emailForm);
			}

			return true;
		} catch (Exception e) {
			 
		}
		return false;
	}

	/**
	 * Reads the named resource through AppConfig.builder and decodes it. It returns null if
	 * reading or decoding throws, so the icon then has no image.
	 */
	private static Image loadImage(String name)

	{

		Image image = null;

		byte[] inBuffer;

		try

		{

			inBuffer = AppConfig.builder.getResource(name);

			image = Image.createImage(inBuffer, 0, inBuffer.length);

		} catch (Exception e)

		{
		}

		return image;

	}

	/**
	 * Makes contactsSection the Contacts section and shows it at index 2 at once. A null node
	 * changes nothing. Neither layout nor the header text is updated here.
	 */
	public final void selectNodeOnPage(ViewNode contactsSection, Screen screen) {
		if (contactsSection == null)
			return;

		menuRoot.removeChild((ViewNode) menuRoot.children.elementAt(2), page);

		 this.contactItem.item = contactsSection;
		selectedNode = contactsSection;
		this.contactsNode.userData = this.contactItem;
		 
		menuRoot.addChild(contactItem.item);
		 
		// The contact form is shown only when the given screen is this page.
		if (page == screen) {
			this.contactBook.showContactForm(page,contactBook.emailForm);
		}
	}

	/**
	 * Only the ListEntry is refreshed; a birthday section already shown at index 2 stays until the
	 * Birthdays icon is focused again and onItemFocus adds the new one.
	 */
	public final void refreshBirthdays() {
		try {
			this.birthdayEntries = this.birthdayModel.buildMainScreen();
			birthdayItem.item = birthdayEntries;
			this.birthdayNode.userData = birthdayItem;

		} catch (Exception e) {

		}
	}

	/**
	 * Returns false without a dialog when the stored config or its subtitle is null. A non-blank
	 * AppConfig.mobileNumber asks whether the number changed. Otherwise the config's number is
	 * copied into AppConfig and saved before asking the user to confirm it. AppConfig.mobileNumber
	 * must be non-null for the trim call.
	 */
	public final boolean promptMobileNumber() {

		// show some dialog box for getting confirmation from the user..
		if (((StoredMessage) AppConfig.builder.getConfig()) == null || ((StoredMessage) AppConfig.builder.getConfig()).subtitle == null)
			return false;
		String prompt = null;

		if (AppConfig.mobileNumber.trim().length() >= 1 && ((StoredMessage) AppConfig.builder.getConfig()).mobileNumber != null) {
			prompt = "Has your Mobile No Changed to " + ((StoredMessage) AppConfig.builder.getConfig()).mobileNumber;

		} else if (((StoredMessage) AppConfig.builder.getConfig()).mobileNumber != null) {
			prompt = "Is this Your Mobile No " + ((StoredMessage) AppConfig.builder.getConfig()).mobileNumber;
			// store mobile no temporarily
			AppConfig.mobileNumber = ((StoredMessage) AppConfig.builder.getConfig()).mobileNumber;
			AppConfig.builder.save();

		}

		Vector optionsMenu = new Vector();
		Vector listeners = new Vector();

		
		optionsMenu.addElement("Yes");
		optionsMenu.addElement("No");
		// Yes and No share one MobileNumberListener holding this menu.
		MobileNumberListener nextHandler = new MobileNumberListener(this);
		listeners.addElement(nextHandler);
		listeners.addElement(nextHandler);
		
		AppState.dialog.showWithColor(prompt, new Menu().build(optionsMenu, listeners, ""), true, 0x3B6B9C);
		return true;

	}

	/**
	 * The text is built first, but the dialog appears only while flag bit 1 is clear. Pointer
	 * devices are told to tap rather than use arrow keys.
	 */
	public static void showHint() {

		String compositionType = " for selecting 1.Dated Ocassions , 2.EveryDay Cards, 3.Contacts , 4.Inbox , 5.BirthDays";
		String instruction = " Use horizontal arrow keys";
		if (AppConfig.hasPointer) {
			instruction = "Tap the Icons";
		}
		instruction += compositionType;
		
		if(isFlagSet(1)) return;
		AppState.dialog.showWithColor(instruction, AppState.recipientPicker.createOkForm(), true, 0x3B6B9C);

	}

	// only the lowest flag bit is tested, whatever flag is passed
	public static boolean isFlagSet(int flag) {
		int num = AppConfig.flags;
		if ((num & 1) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only a successful send resets mobileVerify to 0 and stores and saves the number. The dialog
	 * is hidden and the hint offered either way, and the result is always true.
	 */
	static boolean saveMobileNumber(HomeMenu homeMenu, String mobileNo) {

		if (Globals.contactDialog.send(AppConfig.installationId, mobileNo, AppConfig.newUserCard)) {
			AppConfig.mobileVerify = 0;
			AppConfig.mobileNumber = mobileNo;
			AppConfig.builder.save();
		}

		AppState.dialog.hide(true);
		showHint();
		return true;

	}

}
