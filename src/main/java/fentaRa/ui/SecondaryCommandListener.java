package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import app.AppState;

/**
 * Switches the recipient screen to the gmail panel, in place of the panel shown last, when its tab
 * gets the focus.
 */
final class SecondaryCommandListener implements ItemEventHandler
{
    private final ContactActions screen;
    
    SecondaryCommandListener(ContactActions screen)
    {
        this.screen = screen;
    }

    public final boolean onItemFocus(ViewNode a_View)
    {
        ContactActions.replaceTail(screen, AppState.focusedScreen);
        screen.rootNode.addChild(fentaRa.ui.AppState.gmailContacts);
        ContactActions.getSelectorNode(screen).userData = ContactActions.getGmailNode(screen);
        // Both the selector's userData and the current node point to the gmail node.
        ContactActions.setCurrentNode(ContactActions.getGmailNode(screen));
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
