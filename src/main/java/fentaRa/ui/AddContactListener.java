/*
 * Handles the key press that adds a collected contact to the main contact store. It rejects a
 * contact that the store already finds, queues the change into a new request, and gets a reply
 * through fetchIndex. On a successful reply it saves the contact locally and updates the recipient
 * picker. In both outcomes the reply text is shown with the editor's OK menu.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import fentaRa.storage.RecordBlock;
import protocol.DataItem;
import protocol.HeaderBlock;

final class AddContactListener implements ItemEventHandler {
    private final ContactForm editor;

    AddContactListener(ContactForm editor) {
        this.editor = editor;
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }

    public final boolean onKeyRelease(ViewNode node, int keyCode) {
        return false;
    }

    public final boolean onKeyPress(ViewNode node, int keyCode) {
        HeaderBlock contact;
        // A null collected contact ends the press unhandled, with no dialog.
        if ((contact = ContactForm.getCollectedContact(this.editor)) == null) {
            return false;
        } else {
            DataItem result;
            // A match from findEntry stops the add before any change is queued.
            if (((ContactStore)Globals.mainStore).findEntry(contact) != null) {
                AppState.dialog.showInternal("The contact with the email address is already exist", ContactForm.getOkMenu(this.editor), true);
                return false;
            } else {
                ((ContactStore)Globals.mainStore).recordChange(null, contact);
                // recordChange followed by drainChanges moves the queued change into the header of
                // a fresh Globals.currentRequest, ahead of the fetchIndex call.
                Globals.currentRequest = new RecordBlock();
                Globals.currentRequest.header = ((ContactStore)Globals.mainStore).drainChanges();
                // Type 50 marks a successful reply; any other type shows the reply text and returns
                // false without a local insert.
                if ((result = ((ContactStore)Globals.mainStore).fetchIndex()).type == 50) {
                    contact.flags = 1;
                    // recordCount is read before saveEntry, so 0 means this is the first saved
                    // contact. In that case the picker handles the whole gmailContacts node, the
                    // root screen is restored and birthdays are refreshed; otherwise only one node
                    // is added.
                    int count = ((ContactStore)Globals.mainStore).recordCount;
                    ((ContactStore)Globals.mainStore).saveEntry(contact, false);
                    if (count == 0) {
                        AppState.recipientPicker.handleNodeAction(AppState.gmailContacts);
                        ContactActions.returnToMain(app.AppState.rootScreen);
                        AppState.homeMenu.refreshBirthdays();
                    } else {
                        AppState.recipientPicker.addContactNode(contact, AppState.gmailContacts, true);
                    }

                    AppState.dialog.showInternal(result.name, ContactForm.getOkMenu(this.editor), true);
                    return true;
                } else {
                    AppState.dialog.showInternal(result.name, ContactForm.getOkMenu(this.editor), true);
                    return false;
                }
            }
        }
    }
}
