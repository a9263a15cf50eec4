/*
 * Opens a ContactForm for the focused contact when key code 5 or 7 is pressed, after pointing the
 * app's root screen at the home menu page; the constructor argument is not kept.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.ContactStore;
import fentaRa.storage.FormField;
import protocol.HeaderBlock;

final class ContactFormOpener implements ItemEventHandler {

    ContactFormOpener(final ContactActions provided) {
    }

    public boolean onItemFocus(final ViewNode node) {

        return false;
    }

    public boolean onKeyRelease(final ViewNode node, final int keyCode) {

        return false;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        if((keyCode == 5)
        || (keyCode == 7)) {

            app.AppState.rootScreen = AppState.homeMenu.page;

            // The focused item's userData must be a HeaderBlock and its parent's userData a
            // ContactStore; the same pair feeds FormField.fieldsFor and the ContactForm
            // constructor, and a mismatch throws ClassCastException.
            new ContactForm(new FormField().fieldsFor((HeaderBlock)app.AppState.focusedScreen.focusItem.userData,(ContactStore)app.AppState.focusedScreen.focusItem.parent.userData),(HeaderBlock)app.AppState.focusedScreen.focusItem.userData,(ContactStore)app.AppState.focusedScreen.focusItem.parent.userData);

            return true;
        } else {

            return false;
        }
    }
}
