/*
 * Builds a list of DateCursor entries as rows that show each entry's caption with its full date
 * and weekday, and turns a press on a row into a new card request. The two soft-key menus are
 * built as in CardMenuScreen. One goes to each row's context and the other to menuScreen.
 * onKeyPress replaces the shared request state in Globals and then creates a CardGrid.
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
import fentaRa.storage.DateCursor;
import fentaRa.storage.Globals;
import fentaRa.storage.Item;
import fentaRa.storage.RecordBlock;
import fentaRa.storage.RequestPacket;

public final class DatedCardMenuScreen implements ItemEventHandler
{
	public Screen menuScreen;

	public final ViewNode buildDatedCardMenu()
	{
		ViewNode root = null;
		try
		{
	        DateCursor cursor = new DateCursor();
	        Item item = new Item();
	        Style tempStyle;
	        (tempStyle = new Style()).bgColor = 0xF54F40;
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
	        itemStyle.marginLeft = 4;
	        itemStyle.padding = 4;
	        itemStyle.marginTop = 4;
	        itemStyle.textColor = 0xFFFFFF;
	        itemStyle.fontSize = Font.SIZE_SMALL;
	        itemStyle.marginRight = 2;
	        itemStyle.focusFillColor = 0x0;
	        Calendar calendar = Calendar.getInstance();
	        Vector labels;
	        (labels = new Vector()).addElement("ShowCards");
	        labels.addElement("Sent Folder");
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
	        Menu menuActivity;
	        Screen dlg = (menuActivity = new Menu()).build(
        		labels,
        		items,
        		""
	        );

	        // findNext is given a fresh Item on each pass, and its result, cast to Item, is what
	        // the row uses; null ends the loop.
	        while(null != (item = (Item)cursor.findNext(new Item()))) {
	          TextElement nameTextField = new TextElement();
	          // Calendar months are zero-based, so a stored month 3 is set as index 2. The one
	          // Calendar is reused, and each pass overwrites year, month and day before
	          // DAY_OF_WEEK is read.
	          calendar.set(Calendar.YEAR, item.position.year);
	          calendar.set(Calendar.MONTH, item.position.month - 1);
	          calendar.set(Calendar.DAY_OF_MONTH, item.position.day);
	          // Each pass overwrites Globals.maxRecipients. A non-numeric value throws here, which
	          // ends the loop, leaves menuScreen unbuilt and is swallowed by the catch.
	          Globals.maxRecipients = Integer.parseInt(item.value);
	          int weekday = calendar.get(Calendar.DAY_OF_WEEK);
	          // Builds the label from the caption, the day, the month name and the weekday name in
	          // parentheses, then the year. DateNames gets the 1-based month and the Calendar's
	          // weekday constant.
	          nameTextField.text = item.caption + " : " + item.position.day +
	            " " + DateNames.monthName(item.position.month) +
	            " (" + DateNames.weekdayName(weekday) + ")" + " " +
	            item.position.year;
	          ViewNode listItem;
	          (listItem = new ViewNode(
	            itemStyle,
	            nameTextField,
	            item
	          )).listener = this;
	          listItem.context = dlg;

	          tempMenuItem.addChild(listItem);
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
	        this.menuScreen = new Menu().build(labels2, items2, "");
		}
		catch(Exception e)
		{
		}
		return root;
	}

	/**
	 * Unlike CardMenuScreen, there is no try block, so a null focus item or a non-numeric value
	 * throws to the caller. The request state is replaced before the CardGrid is created.
	 */
	public final boolean onKeyPress(ViewNode node, int key) {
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

	public final boolean onItemFocus(ViewNode node) {
		return false;
	}

	/**
	 * Release events are left unconsumed here, while CardMenuScreen consumes them.
	 */
	public final boolean onKeyRelease(ViewNode node, int key) {
		return false;
	}

}
