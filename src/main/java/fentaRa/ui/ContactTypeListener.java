package fentaRa.ui;

import app.ItemEventHandler;
import app.AppState;
import app.ViewNode;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import protocol.HeaderBlock;

/**
 * ContactTypeListener handles keyPress events on the contact type selection screen.
 * On key 5 or 7 it opens a contact form for the focused entry.
 */
final class ContactTypeListener implements ItemEventHandler
{
    private final ContactActions owner;

    ContactTypeListener(ContactActions owner) {
        this.owner = owner;
    }

    /**
     * Opens a contact form for the focused entry on key 5 or 7, using the store
     * other than the one the entry belongs to.
     *
     * @param node the ViewNode
     * @param key the key code
     * @return true if the event was processed, false otherwise
     */
    public boolean onKeyPress(ViewNode node, int key) {
        if (key == 7 || key == 5) {
            ViewNode itemLayout = AppState.focusedScreen.focusItem;
            HeaderBlock contact = (HeaderBlock)AppState.focusedScreen.focusItem.userData;

            if (contact.flags == 3) {
                return false; // entries with flags 3 are not opened
            } else if ((ContactStore)itemLayout.parent.userData == Globals.secondaryStore) {
                new ContactForm(itemLayout, (ContactStore)Globals.mainStore, owner.menuForm);
            } else {
                new ContactForm(itemLayout, (ContactStore)Globals.secondaryStore, owner.menuForm);
            }

            return true;
        }
        return false;
    }

    /**
     * Handles focus on an item. Does not process any events.
     *
     * @param node the ViewNode
     * @return false
     */
    public boolean onItemFocus(ViewNode node) {
        return false;
    }

    /**
     * Handles key release events. Does not process any events.
     *
     * @param node the ViewNode
     * @param key the key code
     * @return false
     */
    public boolean onKeyRelease(ViewNode node, int key) {
        return false;
    }

}
