/*
 * Handles a selection in the help list: on key code 5 it takes the chosen item's position, shows
 * the detail text at the same position in place of the list and info lines, and gives the detail
 * node the Back menu. Any other key, or any exception, returns false.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import app.text.TextElement;

final class MainMenuListener implements ItemEventHandler
{
   private final MainForm owner;

    MainMenuListener(MainForm menuform)
    {
        owner = menuform;
    }

    public final boolean onKeyPress(ViewNode a_View, int i)
    {
          try
        {
            if(i != 5)
                return false;
           a_View.parent.children.indexOf(a_View);
                MainForm.setSelectedItem(owner, a_View);
                // the detail text of the chosen item replaces the list and the info panels
                TextElement a_Text	= new TextElement();
                // Position picks the text: the third label, index 2, shows details[2]. A details
                // array shorter than labels throws here and the catch returns false.
                a_Text.text=(MainForm.getDetails(owner))[a_View.parent.children.indexOf(a_View)];
                MainForm.setDetailPanel(owner, new ViewNode(MainForm.getMenuStyle(owner), a_Text));
                MainForm.getDetailPanel(owner).listener = this;
                // The four panels are removed before the detail panel is added, so the title stays
                // first and the detail follows it.
                MainForm.getMenuPanel(owner).removeChild(MainForm.getListPanel(owner),owner.screen);
                MainForm.getMenuPanel(owner).removeChild(MainForm.getAppInfoPanel(owner),owner.screen);
                MainForm.getMenuPanel(owner).removeChild(MainForm.getVendorPanel(owner),owner.screen);
                MainForm.getMenuPanel(owner).removeChild(MainForm.getVersionPanel(owner),owner.screen);
                MainForm.getMenuPanel(owner).addChild(MainForm.getDetailPanel(owner));
                MainForm.getDetailPanel(owner).context = MainForm.getBackMenu(owner);
    MainForm.getDetailPanel(owner).setContext(MainForm.getDetailPanel(owner));
                owner.screen.layoutItem(null, owner.rootPanel, false);
            return true;

        }
        catch(Exception e)
        {
        }
        return false;
    }

    public final boolean onItemFocus(ViewNode a_View)
    {
        return false;
    }

    public final boolean onKeyRelease(ViewNode a_View, int i)
    {
        return false;
    }
}
