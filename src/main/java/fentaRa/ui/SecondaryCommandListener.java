package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import app.AppState;

/**
 * Switches the recipient screen to the gmail panel once a contact update for the focused screen
 * has been sent.
 */
final class SecondaryCommandListener implements ItemEventHandler
{
    private final RecipientScreen screen;
    
    SecondaryCommandListener(RecipientScreen screen)
    {
        this.screen = screen;
    }

    public final boolean onItemFocus(ViewNode a_View)
    {
        RecipientScreen.sendContactUpdate(screen, AppState.focusedScreen);
        screen.rootNode.addChild(AppContext.gmailPanel);
        RecipientScreen.getSelectorNode(screen).userData = RecipientScreen.getGmailNode(screen);
        // Both the selector's userData and the current node point to the gmail node.
        RecipientScreen.setCurrentNode(RecipientScreen.getGmailNode(screen));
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
