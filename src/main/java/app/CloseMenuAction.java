/*
 * Key handler that Menu.build attaches to the option item when there are three or more actions.
 * onKeyPress opens or closes the menu's option list, and the other two hooks return false.
 */
package app;

final class CloseMenuAction implements ItemEventHandler
{
    private final Menu menu;

    CloseMenuAction(Menu menu)  /* Opens or closes the menu's option list */
    {
        this.menu = menu;
    }

    public boolean onItemFocus(ViewNode element)
    {
        return false;
    }

    public boolean onKeyPress(ViewNode element, int keyCode)
    {
        // optionsOpen is read from the focused screen, but the list hangs under the active
        // screen's context root. The press returns false when the list is attached yet marked
        // closed.
        if (AppState.focusedScreen.optionsOpen)
        {
            menu.restoreOption();
            return true;
        }
        else if (!AppState.activeScreen.focusItem.context.rootItem.children.contains(menu.optionList))
        {
            // Relabels the option item and appends the list after the bar, where restoreOption
            // later removes it as child 1.
            Menu.getOptionLabel(menu).text = "CloseMenu";
            AppState.activeScreen.focusItem.context.rootItem.addChild(menu.optionList);
            AppState.activeScreen.focusItem.context.focusItem = menu.optionList.firstChild();
            AppState.focusedScreen.optionsOpen = true;
            return true;
        }

        return false;
    }

    public boolean onKeyRelease(ViewNode element, int keyCode)
    {
        return false;
    }
}
