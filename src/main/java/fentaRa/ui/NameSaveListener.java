package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.Globals;

/**
 * NameSaveListener handles keyPress events on the name save screen,
 * allowing the user to confirm or cancel saving the contact name.
 */
final class NameSaveListener implements ItemEventHandler {

    private final ContactActions owner;

    NameSaveListener(ContactActions owner) {
        this.owner = owner;
    }

    /**
     * Handles keyPress events on the name save screen.
     * Key 6 hides the name prompt.
     * Key 7, when the name field is not blank:
     * - Hides the name prompt
     * - Passes the entered name to the owner
     * - If a current request exists, sends card for the contact
     * - Otherwise triggers the exit menu
     *
     * @param node The ViewNode that triggered the event
     * @param key The key code that was pressed
     * @return true if the key was handled, false otherwise
     */
    public boolean onKeyPress(ViewNode node, int key) {
        // Cancel button pressed
        if (6 == key) {
            AppState.dialog.hide(false);
            return true;
        }

        // Confirm button pressed and name is not empty
        if (7 == key) {
            if (ContactActions.getNameField(owner).text.trim().length() >= 1) {
                AppState.dialog.hide(true);
                ContactActions.sendNameUpdate(owner, ContactActions.getNameField(owner).text);

                // If there is an active request, send the card
                if (Globals.currentRequest != null) {
                    ContactActions.sendCardFor(owner);
                } else {
                    AppState.menuHub.idListener.onKeyPress(null, 5);
                }
            }
            return true;
        }

        return false;
    }

    public boolean onItemFocus(ViewNode node) {
        return false;
    }

    public boolean onKeyRelease(ViewNode node, int key) {
        return false;
    }

}
