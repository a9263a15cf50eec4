package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import app.AppState;

/**
 * Switches the recipient screen to the phonebook panel, in place of the panel shown last, when
 * its tab gets the focus.
 */
final class PrimaryCommandListener implements ItemEventHandler
{
    private final ContactActions screen;

    PrimaryCommandListener(ContactActions screen)
    {
        this.screen = screen;
    }

    public final boolean onItemFocus(ViewNode a_View)
    {
        ContactActions.replaceTail(screen, AppState.focusedScreen);
        screen.rootNode.addChild(fentaRa.ui.AppState.phonebookContacts);
        ContactActions.getSelectorNode(screen).userData = ContactActions.getPhonebookNode(screen);
        // Both the selector's userData and the current node point to the phonebook node.
        ContactActions.setCurrentNode(ContactActions.getPhonebookNode(screen));
        return true;
    }

    public final boolean onKeyPress(ViewNode a_View, int i)
    {
        return false;
    }

    public final boolean onKeyRelease(ViewNode a_View, int i)
    {
        return false;
    }
}
