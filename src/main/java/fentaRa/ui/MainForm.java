/*
 * Builds a help screen and swaps its contents when an entry is chosen. start lays out a header
 * panel with a centred Help/FAQ title, the application name, vendor and version lines, and a list
 * of labels, with a Close command on the root. MainMenuListener, through the static accessors
 * here, replaces the list and info lines with the chosen entry's detail text and attaches the
 * lazily built Back menu. start must run before screen or any panel is used, and it lays the
 * screen out without showing it.
 */
package fentaRa.ui;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import app.Screen;
import app.ViewNode;
import app.Style;
import app.Menu;
import app.ItemEventHandler;
import app.text.TextElement;
import app.text.RectNode;
import core.AppConfig;

public final class MainForm implements ItemEventHandler
{
    private boolean created = false;

    public Screen screen;

    ViewNode rootPanel;

    /**
     * Null until a list item is chosen; then holds the node showing that item's detail text.
     */
    private ViewNode detailPanel;

    private String[] details;

    private ViewNode menuPanel;

    private ViewNode listPanel;

    /**
     * Built on first use by getBackMenu and reused afterwards.
     */
    private Screen backMenu = null;

    private ViewNode appInfoPanel;

    private ViewNode vendorPanel;

    private ViewNode versionPanel;

    /**
     * The list node most recently chosen with key code 5.
     */
    private ViewNode selectedItem;

    /**
     * Style of the detail panel, created in start and read by MainMenuListener.
     */
    private Style menuStyle;

    /**
     * labels gives the list labels and details gives the detail texts, matched by position. Any
     * exception ends setup silently, so the screen may be only partly built.
     */
    public final void start(String[] labels,String[] details)
    {
        try
        {
            // The detail texts are kept, not the labels; MainMenuListener indexes them by list
            // position, so details needs at least as many entries as labels.
            this.details=details;
            screen = new Screen("", AppConfig.layoutMode);
            rootPanel = new ViewNode(null, null);
            screen.rootItem=rootPanel;
            Style a_style = new Style();
            a_style.bgColor = 0xB80028;
            RectNode a_rect = new RectNode();
            a_rect.unfocusable = true;
            menuPanel = new ViewNode(a_style, a_rect);
            menuPanel.orientation=2;
            rootPanel.addChild(menuPanel);

            Style itemStyle = new Style();
            itemStyle.textColor=0xffffff;
            itemStyle.marginLeft = 3;
            itemStyle.marginRight = 2;
            itemStyle.padding = 2;
            itemStyle.marginTop = 2;
            itemStyle.fontSize = Font.SIZE_SMALL;
            itemStyle.fontStyle	= Font.STYLE_BOLD;
            itemStyle.focusFillColor	= 0x84002E;
            int i = 0;
            //adding the items to the menulist
            ItemEventHandler a_itemEventHandler = new MainMenuListener(this);
            menuStyle = new Style();
            menuStyle.textColor=0xffffff;
            menuStyle.marginLeft = 2;
            menuStyle.marginRight = 1;
            menuStyle.marginTop = 2;
            menuStyle.fontSize = Font.SIZE_SMALL;
            menuStyle.focusFillColor	= 0xE123F7;
            a_style = new Style();
            a_style.heightMode = 2;
            a_style.widthMode = 2;
            a_style.borderStyle = -1;
            a_style.bgColor = 0xffffff;
            a_rect = new RectNode();
            // Holds only the label items, so a label's child index equals its index in labels.
            listPanel = new ViewNode(a_style, null);
        //adding the info of the help/faq()
            a_style = new Style();
            a_style.textColor = 0xffffff;
            TextElement a_Text = new TextElement();
            a_Text.unfocusable = true;
            a_style.marginTop = 3;
            a_style.align	= 2;
            a_style.marginBottom = 3;
            a_Text.text="Help/FAQ";
            a_style.fontSize = Font.SIZE_SMALL;
            a_style.fontStyle = Font.STYLE_BOLD | Font.STYLE_UNDERLINED;
            a_style.align = 2;
            // The title node becomes the first child of menuPanel and stays when the list and info
            // panels are removed.
            ViewNode a_View = new ViewNode(a_style, a_Text);
//adding the info of the Application name
            a_style = new Style();
            a_Text = new TextElement();
            a_style.textColor = 0;
            a_style.marginLeft = 4;
            a_Text.text="Application :"+AppConfig.applicationName;
            a_Text.unfocusable = true;
            // The application, vendor and version lines all share this one Style object.
            appInfoPanel = new ViewNode(a_style, a_Text);
//adding the info of the Vendor
            a_Text = new TextElement();
            a_Text.unfocusable = true;
            a_Text.text="Vendor :"+AppConfig.vendor;

            vendorPanel = new ViewNode(a_style, a_Text);
//adding the info of the version
            a_Text = new TextElement();
            a_Text.text="Version "+AppConfig.version;
            a_Text.unfocusable = true;
            versionPanel = new ViewNode(a_style, a_Text);
            a_View.listener = this;
            System.out.println(" GLOBAL_common.ApplicationName "+AppConfig.applicationName+" GLOBAL_common.Vendor"+AppConfig.vendor+"GLOBAL_common.MIDlet_Version"+AppConfig.version);
//adding the children
            menuPanel.addChild(a_View);
            menuPanel.addChild(appInfoPanel);
            menuPanel.addChild(vendorPanel);
            menuPanel.addChild(versionPanel);
            // Child order is title, the three info lines, then the list, so the list appears below
            // the info.
            menuPanel.addChild(listPanel);
//adding the items in the list panel
            for(; labels.length > i; i++)
            {
                TextElement a_Text1 = new TextElement();
                a_Text1.text=labels[i];
                ViewNode a_View1 = new ViewNode(itemStyle, a_Text1);
                a_View1.listener = a_itemEventHandler;
                listPanel.addChild(a_View1);
            }
//adding the screen command
            Menu a_menu = new Menu();
            Vector a_commands = new Vector();
            a_commands.addElement("Close");
            Vector a_listeners = new Vector();
            a_listeners.addElement(new PlayListener(this));
            // Close is the only command on the root and runs PlayListener.
            rootPanel.context = a_menu.build(a_commands, a_listeners, "");

            screen.layoutItem(null, rootPanel, true);

       }
        catch(Exception e)
        {
        return;
        }
        }

    public final boolean onKeyPress(ViewNode a_View, int i)
    {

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

    static ViewNode setSelectedItem(MainForm form, ViewNode a_View)
    {
        return form.selectedItem = a_View;
    }

    static String[] getDetails(MainForm form)
    {
        return form.details;
    }

    static ViewNode setDetailPanel(MainForm form, ViewNode a_View)
    {
        return form.detailPanel = a_View;
    }

    static Style getMenuStyle(MainForm form)
    {
        return form.menuStyle;
    }

    static ViewNode getDetailPanel(MainForm form)
    {
        return form.detailPanel;
    }

    static ViewNode getListPanel(MainForm form)
    {
        return form.listPanel;
    }

    static ViewNode getMenuPanel(MainForm form)
    {
        return form.menuPanel;
    }

    static ViewNode getAppInfoPanel(MainForm form)
    {
        return form.appInfoPanel;
    }

    static ViewNode getVendorPanel(MainForm form)
    {
        return form.vendorPanel;
    }

    static ViewNode getVersionPanel(MainForm form)
    {
        return form.versionPanel;
    }

    /**
     * Builds the Back menu, handled by SaveAllListener, on the first call and returns the cached
     * Screen on later calls, so every detail panel shares one menu.
     */
    static Screen getBackMenu(MainForm form)
    {
        if(form.backMenu != null)
            return form.backMenu;
        //adding the back command
        Menu a_menu = new Menu();
        Vector a_commands = new Vector();
        a_commands.addElement("Back");
        Vector a_listeners = new Vector();
        a_listeners.addElement(new SaveAllListener(form));
        return form.backMenu = a_menu.build(a_commands, a_listeners, "");
  }

    static ViewNode getSelectedItem(MainForm form)
    {
        return form.selectedItem;
    }

}
