/*
 * Builds a list of ContactIterator entries as text rows under one root node, and turns a press on
 * a row into a new card request. buildCardMenu makes two soft-key menu screens. The first has this
 * handler in its first slot and is attached as context to each row. The second has the shared down
 * listener first and is stored in menuScreen. onKeyPress reads the focused row's Item and replaces
 * the shared request state in Globals before it creates a CardGrid.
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
import fentaRa.storage.ContactIterator;
import fentaRa.storage.Globals;
import fentaRa.storage.Item;
import fentaRa.storage.RecordBlock;
import fentaRa.storage.RequestPacket;

public final class CardMenuScreen implements ItemEventHandler
{
	public Screen menuScreen;

	public final ViewNode buildCardMenu()
	{
		ViewNode root = null;
		try
		{
	        ContactIterator arr = new ContactIterator();
	        Item item = new Item();
	        Item contact;
	        Style tempStyle;
	        (tempStyle = new Style()).bgColor = 0xAB0311;
	        tempStyle.heightMode = 2;
	        tempStyle.widthMode = 2;

	        RectNode temp;
	        (temp = new RectNode()).unfocusable = true;
	        ViewNode tempMenuItem = new ViewNode(
	        		tempStyle,
	        		temp
	        );
	        tempMenuItem.orientation = 2;

	        // root is set here, so an exception after this point returns a partly filled node,
	        // while one before it returns null.
	        root = tempMenuItem;
	        Style itemStyle = new Style();
	        itemStyle.textColor = 0xFFFFFF;
	        itemStyle.fontSize = Font.SIZE_SMALL;
	        itemStyle.marginLeft = 4;
	        itemStyle.padding = 4;
	        itemStyle.marginTop = 4;
	        itemStyle.marginRight = 2;
	        itemStyle.focusFillColor = 0xD68189;
	        Vector labels;
	        (labels = new Vector()).addElement("ShowCards");
	        labels.addElement("SentFolder");
	        labels.addElement("Help");
	        labels.addElement("Setting");
	        labels.addElement("ID");
	        labels.addElement("ExitApp");
	        Vector items;
	        (items = new Vector()).addElement(this);
	        items.addElement(AppState.menuHub.createSentFolderListener());
	        items.addElement(AppState.menuHub.helpListener);
	        items.addElement(AppState.menuHub.settingsListener);
	        items.addElement(AppState.menuHub.idListener);
	        items.addElement(AppState.menuHub.exitListener);
	        Menu menuActivity = new Menu();
	        Menu.setColors(0x000000, 0xFFFFFF, 0xB02855, 0xFFFFFF, 0x00ABE9);
	        Screen dlg = menuActivity.build(
	          labels,
	          items,
	          ""
	        );

	        // next(0, 0) returns null after the last entry. Each pass overwrites
	        // Globals.maxRecipients, so after the loop it holds the last entry's value. A value
	        // that Integer.parseInt rejects throws, which ends the loop, skips building menuScreen
	        // below and is swallowed by the catch.
	        while(null != (contact = arr.next(0, 0))) {
	          Globals.maxRecipients = Integer.parseInt(contact.value);
	          TextElement textLabel;
	          (textLabel = new TextElement()).text = contact.caption;
	          // The entry is passed as the row's third constructor argument; onKeyPress later
	          // reads the focused node's userData back as an Item.
	          ViewNode itemLayout;
	          (itemLayout = new ViewNode(
	            itemStyle,
	            textLabel,
	            contact
	          )).listener = this;
	          itemLayout.context = dlg;
	          tempMenuItem.addChild(itemLayout);
	        }

	        Vector labels2;
	        (labels2 = new Vector()).addElement("Down");
	        labels2.addElement("Sent Folder");
	        labels2.addElement("Help");
	        labels2.addElement("Setting");
	        labels2.addElement("ID");
	        labels2.addElement("ExitApp");
	        Vector items2;
	        (items2 = new Vector()).addElement(AppState.menuHub.downListener);
	        items2.addElement(AppState.menuHub.createSentFolderListener());
	        items2.addElement(AppState.menuHub.helpListener);
	        items2.addElement(AppState.menuHub.settingsListener);
	        items2.addElement(AppState.menuHub.idListener);
	        items2.addElement(AppState.menuHub.exitListener);
	        // Kept in a field rather than returned, and only assigned when every step above has
	        // succeeded.
	        this.menuScreen = new Menu().build(labels2, items2, "");
		}
		catch(Exception e)
		{
		}
		return root;
	}

	/**
	 * Focus is read from app.AppState.focusedScreen, not from the node argument. On key 5 or 7
	 * with an Item attached, it replaces Globals.requestBuffer with a packet carrying the item's
	 * id and state. It then parses the item's value into maxRecipients and resets currentRequest,
	 * all before the CardGrid is created. Any exception, such as a non-numeric value, yields
	 * false.
	 */
	public final boolean onKeyPress(ViewNode node, int key)
	{
		try
		{
			if((5 == key) || (7 == key))
			{
				Item item = (Item)app.AppState.focusedScreen.focusItem.userData;
				if (item != null)
				{
					(Globals.requestBuffer = new RequestPacket()).occasionId = item.id;
			        Globals.requestBuffer.categoryId = item.state;
			        Globals.maxRecipients = Integer.parseInt (item.value);
			        Globals.currentRequest = new RecordBlock ();
			        CardGrid gallery = new CardGrid (2,
			                AppState.homeMenu.page);
			        return true;
				}
			}
			return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public final boolean onItemFocus(ViewNode node)
	{
		return false;
	}

	/**
	 * Release events are always reported as consumed here.
	 */
	public final boolean onKeyRelease(ViewNode node, int key)
	{
		return true;
	}
}
