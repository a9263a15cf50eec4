/*
 * Routes key presses on a contact-source node to ContactActions: key codes 5 and 7 act on
 * whichever store the current node's userData is, 1 and 2 go to selectNodeByKey, and 6 runs
 * importFacebookContacts. Focus and release events are not handled.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.AppState;
import app.ViewNode;
import fentaRa.storage.Globals;

final class ActionCommandListener implements ItemEventHandler {
    private final ContactActions handler;

    ActionCommandListener(final ContactActions handler) {
        this.handler = handler;
    }

    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        if (5 == n || 7 == n) {
            // Stores are matched by identity, so only the exact Globals objects count. For the
            // secondary store the form opens only after readPhoneBookContacts succeeds; otherwise
            // false passes the key on.
            if (ContactActions.getCurrentNode().userData == Globals.secondaryStore) {
                if (!this.handler.readPhoneBookContacts()) {
                    return false;
                }
                this.handler.showContactForm(AppState.focusedScreen, this.handler.emailForm);
            } else {
                if (ContactActions.getCurrentNode().userData == Globals.mainStore) {
                    // The handler receives the login screen's response.
                    new InputScreen("Gmail", AppState.focusedScreen, InputScreen.MODE_LOGIN, null, null).responseHandler = this.handler;
                    return true;
                }
                if (ContactActions.getCurrentNode().userData == Globals.facebookStore) {
                    return ContactActions.checkRefresh(this.handler);
                }
                return false;
            }
            return true;
        }
        if (n == 2 || n == 1) {
            return this.handler.selectNodeByKey(n);
        }
        if (n == 6) {
            return this.handler.importFacebookContacts();
        }
        return false;
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }
}
