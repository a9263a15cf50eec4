/*
 * Builds and positions a bottom menu bar Screen from parallel Vectors of labels and
 * ItemEventHandlers. build creates a side-by-side bar holding the command label and, with two or
 * more actions, an option label. With three or more actions it also creates a detached, stacked
 * option list, which CloseMenuAction attaches and restoreOption removes. layout then sizes and
 * places the bar, the labels and the list from AppConfig screen metrics. handleKey routes codes 6
 * and 7 to the option and command items, and Palette colours are copied into styles at build time.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import app.text.RectNode;
import app.text.TextElement;
import core.AppConfig;

public final class Menu
{
    /**
     * Copied from the focused screen at build time and stored back by layout; read through
     * getLayoutMode.
     */
    private int layoutMode;
    private ViewNode rootItem;
    private ViewNode commandItem;
    private ViewNode optionItem;
    /**
     * Stacked list of the entries from index 1 onward. It is non-null only when build got three or
     * more actions, and it is attached by adding it to a context root's children.
     */
    public ViewNode optionList;
    private TextElement commandLabel;
    private TextElement optionLabel;
    private Font labelFont;
    private Style commandStyle;
    private Style optionStyle;
    private boolean built = false;
    private RectNode barLayout;
    private Style itemStyle;
    private RectNode listLayout;
    private Font listFont;

    public Menu()
    {
        optionList = null;
        optionItem = null;
        commandItem = null;
    }

    public final int getLayoutMode()
    {
        return layoutMode;
    }

    /**
     * Sets the shared Palette. build copies these ints into new Styles, so only menus built
     * afterwards change colour.
     */
    public static void setColors(int bg, int fg, int listBg, int listText, int selection)
    {
        Palette.backgroundColor = bg;
        Palette.textColor = fg;
        Palette.accentColor = listBg;
        Palette.listTextColor = listText;
        Palette.selectionColor = selection;
    }

    /**
     * Puts the Palette back to its built-in values; existing menus keep the colours they copied.
     */
    public static void resetColors()
    {
        Palette.backgroundColor = 0x000000;
        Palette.textColor = 0xFFFFFF;
        Palette.accentColor = 0xB02855;
        Palette.listTextColor = 0xFFFFFF;
        Palette.selectionColor = 0x00ABE9;
    }

    /**
     * actions and handlers are parallel: entry 0 is the command and later entries are options.
     * Example: actions Back, Open, Save give the command Back, an option label "Option" with
     * CloseMenuAction, and list entries Open and Save using handlers 1 and 2. Any exception, such
     * as an empty actions Vector, makes build return null.
     */
    public final Screen build(Vector actions, Vector handlers, String screenName)
    {
        try
        {
            // Captured before building; layout(layoutMode) at the end stores it back.
            if (AppState.focusedScreen != null)
            {
                layoutMode = AppState.focusedScreen.layoutMode;
            }

            Style style = new Style();
            barLayout = new RectNode();
            barLayout.unfocusable = true;
            style.bgColor = Palette.backgroundColor;
            rootItem = new ViewNode(style, barLayout);
            // Orientation 1 lays the bar's children side by side: Screen.layoutItem sums their
            // widths and keeps the tallest height.
            rootItem.orientation = 1;
            rootItem.frozen = true;
            optionStyle = new Style();
            commandStyle = new Style();
            commandLabel = new TextElement();
            commandLabel.text = (String)actions.elementAt(0);
            commandStyle.textColor = Palette.textColor;

            if (true == AppConfig.compactLayout)
            {
                commandStyle.fontSize = Font.SIZE_MEDIUM;
            }
            else
            {
                commandStyle.fontSize = Font.SIZE_SMALL;
            }

            // Align 1 marks the command label. Screen.selectItemAt turns taps on align 1 items
            // into code 7, which handleKey sends to this item.
            commandStyle.align = 1;
            labelFont = Font.getFont(commandStyle.fontFace, commandStyle.fontStyle, commandStyle.fontSize);
            commandItem = new ViewNode(commandStyle, commandLabel);
            commandItem.listener = (ItemEventHandler)handlers.elementAt(0);
            commandItem.frozen = true;
            rootItem.addChild(commandItem);           

            if (actions.size() > 1)
            {
                optionLabel = new TextElement();
                // With three or more actions the label is fixed text, because the entries move
                // into the list. With exactly two, it shows the second action directly.
                if (actions.size() >= 3)
                {
                    optionLabel.text = "Option";
                }
                else
                {
                    optionLabel.text = (String)actions.elementAt(1);
                }

                optionStyle.textColor = Palette.textColor;
                optionStyle.marginLeft = 3;
                if (true == AppConfig.compactLayout)
                {
                    optionStyle.fontSize = Font.SIZE_MEDIUM;
                }
                else
                {
                    optionStyle.fontSize = Font.SIZE_SMALL;
                }
                // Overwrites the command font. Both labels follow the same face, style and size
                // rules, so layout can centre either one with labelFont.
                labelFont = Font.getFont(optionStyle.fontFace, optionStyle.fontStyle, optionStyle.fontSize);
                optionItem = new ViewNode(optionStyle, optionLabel);
                optionItem.frozen = true;
                if (actions.size() >= 3)
                {
                    optionItem.listener = new CloseMenuAction(this);
                }
                else
                {
                    optionItem.listener = (ItemEventHandler)handlers.elementAt(1);
                }

                rootItem.addChild(optionItem);
            }

            style = new Style();
            listLayout = new RectNode();
            listLayout.unfocusable = true;
            style.bgColor = Palette.accentColor;
            style.borderWidth = 2;
            style.outlineColor = 0xFFFFFF;
            style.boxShape = 1;
            itemStyle = new Style();
            itemStyle.focusFillColor = Palette.selectionColor;
            itemStyle.textColor = Palette.listTextColor;
            if (AppConfig.compactLayout)
            {
                itemStyle.fontSize = Font.SIZE_MEDIUM;
                itemStyle.paddingTop = 3;
                itemStyle.paddingBottom = 3;
            }
            else
            {
                itemStyle.fontSize = Font.SIZE_SMALL;
                itemStyle.paddingTop = 1;
                itemStyle.paddingBottom = 1;
            }
            itemStyle.marginLeft = 1;
            listFont = Font.getFont(itemStyle.fontFace, itemStyle.fontStyle, itemStyle.fontSize);

            Screen screen = new Screen(screenName);
            // The screen's root has no style or renderer. The bar is its only child, at index 0,
            // which restoreOption relies on when it removes index 1.
            screen.rootItem = new ViewNode(null, null);
            screen.menu = this;
            screen.rootItem.addChild(rootItem);

            if (actions.size() >= 3)
            {
                optionList = new ViewNode(style, listLayout);
                optionList.direction = -1;
                // Orientation 2 stacks the entries vertically, and Screen.layoutItem sums their
                // heights.
                optionList.orientation = 2;

                int i = 0;
                while (i < actions.size()-1)
                {
                    TextElement item = new TextElement();
                    // List entry i takes actions and handlers at i + 1, skipping the command at 0.
                    item.text = (String)actions.elementAt(i+1);
                    ViewNode node = new ViewNode(itemStyle, item);
                    node.listener = (ItemEventHandler)handlers.elementAt(i+1);
                    optionList.addChild(node);
                    i++;
                }
            }

            // Uses the mode captured above, or the previous layoutMode when no screen is focused.
            layout(layoutMode);
            
            return screen;
        }
        catch (Exception e)
        {
            // Menu construction failed
        }

        return null;
    }

    /**
     * Positions the bar along the bottom of the screen. layoutMode becomes newState even if
     * positioning throws.
     */
    public final void layout(int newState)
    {
        try
        {
            barLayout.width = AppConfig.screenWidth;
            barLayout.height = AppConfig.itemHeight;
            // Example: a 240×320 screen with itemHeight 30 puts the bar top at y 290.
            rootItem.bounds.min.y = AppConfig.screenHeight - AppConfig.itemHeight;
            // Right-aligns the command: a bar 240 wide and a label measuring 40 give x 200.
            commandItem.bounds.min.x = (barLayout.width - TextElement.measureText(commandStyle, commandLabel.text));
            commandItem.bounds.min.y = rootItem.bounds.min.y;
            if (AppConfig.compactLayout)
            {
                // Compact layout centres the label by padding, otherwise by moving it down.
                // itemHeight 30 and font height 16 give 7 either way.
                commandStyle.paddingTop = (AppConfig.itemHeight - labelFont.getHeight()) / 2;
                commandStyle.paddingBottom = commandStyle.paddingTop;
            }
            else
            {
                commandItem.bounds.min.y += (AppConfig.itemHeight - labelFont.getHeight()) / 2;
            }
            // optionItem exists only with two or more actions and optionList only with three or
            // more. When one is missing, the access throws and the catch ends positioning at that
            // step, keeping what earlier steps set.
            optionItem.bounds.min.x = 4;
            optionItem.bounds.min.y = rootItem.bounds.min.y;
            if (AppConfig.compactLayout)
            {
                optionStyle.paddingTop = (AppConfig.itemHeight - labelFont.getHeight()) / 2;
                optionStyle.paddingBottom = optionStyle.paddingTop;
            }
            else
            {
                optionItem.bounds.min.y += (AppConfig.itemHeight - labelFont.getHeight()) / 2;
            }
            // The list takes three quarters of the bar: 240 gives a list 180 wide, and its text
            // wraps at 179 after the left margin of 1.
            listLayout.width = (barLayout.width * 3) / 4;
            itemStyle.wrapWidth = listLayout.width - itemStyle.marginLeft;
            // Starts at the bar top and rises by one entry height per child in the loop below.
            optionList.bounds.min.y = rootItem.bounds.min.y;
            listLayout.height = 0;
            int i = 0;
            // The list grows upward from the top of the bar. For example, 3 items with font 16 and
            // padding 1+1 give height 54, with the top 54 above the bar.
            while (i < optionList.children.size())
            {
                listLayout.height += listFont.getHeight() + itemStyle.paddingTop + itemStyle.paddingBottom;
                optionList.bounds.min.y -= listFont.getHeight() + itemStyle.paddingTop + itemStyle.paddingBottom;
                i++;
            }
        }
        catch (Exception e)
        {
            // Menu layout failed
        }

        layoutMode = newState;
    }

    /**
     * Code 6 goes to the option item and 7 to the command item, the codes selectItemAt records for
     * taps. Both return true even when the handler throws, so the caller stops there; other codes
     * return false.
     */
    public final boolean handleKey(int keyCode, Screen screen)
    {
        try
        {
            if (keyCode == 6)
            {
                optionItem.handleEvent(keyCode, screen);
                return true;
            }
            else if (keyCode == 7)
            {
                commandItem.handleEvent(keyCode, screen);
                return true;
            }
        }
        catch (Exception e)
        {
            // Event handling failed
            return true;
        }

        return false;
    }

    /**
     * Closes the list only when it is open (focusedScreen.optionsOpen) and attached to the focused
     * context's root.
     */
    public final void restoreOption()
    {
        try
        {
            if (!AppState.focusedScreen.optionsOpen || !AppState.activeScreen.focusItem.context.rootItem.children.contains(optionList))
            {
                return;
            }

            // Removes child 1 of the context root, which relies on the list having been appended
            // right after the bar at index 0.
            AppState.activeScreen.focusItem.context.rootItem.children.removeElementAt(1);
            optionLabel.text = "Option";
            AppState.focusedScreen.optionsOpen = false;
        }
        catch (Exception e)
        {
            // Menu restore failed
        }
    }

    /**
     * Package-level access for CloseMenuAction, which renames the label while the list is open.
     */
    static TextElement getOptionLabel(Menu menu)
    {
        return menu.optionLabel;
    }
}
