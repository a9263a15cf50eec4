/*
 * Handles keys on contact nodes for ContactActions. Keys 1 and 2 move the selection, keys other
 * than 5, 6 and 7 jump to a contact by character, and key 5 on the menu form toggles the focused
 * contact in the selected list, up to Globals.maxRecipients. Selection shows through the
 * TextElement markerType: 2 when selected, 1 after deselection. onKeyRelease resets that marker
 * and collects birthday contacts.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import app.text.TextElement;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import protocol.HeaderBlock;

final class SelectionListener implements ItemEventHandler {
    private final ContactActions picker;

    SelectionListener(ContactActions picker) {
        this.picker = picker;
    }

    public final boolean onKeyPress(ViewNode node, int keyCode) {
        // Any exception, such as a failed cast of a node's renderer or userData, makes the press
        // unhandled.
        try {
            if (2 == keyCode || 1 == keyCode) {
                return this.picker.selectNodeByKey(keyCode);
            } else if (5 != keyCode && 6 != keyCode && 7 != keyCode) {
                return this.picker.selectContactByChar(keyCode, (ContactStore)node.parent.userData, node.parent);
            } else if (5 != keyCode) {
                return false;
            } else if (app.AppState.focusedScreen != this.picker.menuForm) {
                return true;
            } else {
                ViewNode focused = app.AppState.focusedScreen.focusItem;
                // Pressing 5 on a selected contact deselects it and sets its markerType back to 1.
                if (ContactActions.getSelectedContacts(this.picker).contains(focused)) {
                    TextElement element;
                    (element = (TextElement)focused.renderer).markerType = 1;
                    ContactActions.getSelectedContacts(this.picker).removeElement(focused);
                    return true;
                } else {
                    TextElement element = (TextElement)focused.renderer;
                    HeaderBlock contact = (HeaderBlock)node.userData;
                    // On the birthday form, only a contact whose day and month are both 0 can be
                    // selected; a contact with a birthday consumes the press without being
                    // selected.
                    if (node.context != this.picker.askBDayForm || contact.primaryLink.day != 0 || contact.primaryLink.month != 0) {
                        if (node.context == this.picker.askBDayForm) {
                            return true;
                        }
                    }

                    // Globals.maxRecipients caps how many recipients can be selected at once.
                    if (ContactActions.getSelectedContacts(this.picker).size() < Globals.maxRecipients) {
                        HeaderBlock selected;
                        // Contacts with a non-blank category and at least one keyword are inserted
                        // at the front of the selection; all others are appended at the end.
                        if ((selected = (HeaderBlock)focused.userData).category.trim().length() >= 1 && selected.keywords.length >= 1) {
                            ContactActions.getSelectedContacts(this.picker).insertElementAt(focused, 0);
                        } else {
                            ContactActions.getSelectedContacts(this.picker).addElement(focused);
                        }

                        element.markerType = 2;
                        return true;
                    } else {
                        // At the limit, the message is shown and the press is reported as
                        // unhandled.
                        String message = new StringBuffer().append("More than ").append(Globals.maxRecipients).append(" Receipients is not Supported to Select at a time").toString();
                        AppState.dialog.showInternal(message, this.picker.createOkForm(), false);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }

    public final boolean onKeyRelease(ViewNode node, int keyCode) {
        TextElement element = (TextElement)node.renderer;
        HeaderBlock contact = (HeaderBlock)node.userData;
        // markerType 0 becomes 1 while the menu form has focus; elsewhere it resets to 0.
        if (app.AppState.focusedScreen == this.picker.menuForm && element.markerType == 0) {
            element.markerType = 1;
        } else if (app.AppState.focusedScreen != this.picker.menuForm) {
            element.markerType = 0;
        }

        // When the phonebook list belongs to the birthday form and the contact's month and day are
        // both at least 1, the node's text color becomes 16711680 and it is added to the pending
        // nodes once.
        if ((AppState.phonebookContacts.context == this.picker.askBDayForm || AppState.phonebookContacts.context == this.picker.askBDayForm) && contact.primaryLink.month >= 1 && contact.primaryLink.day >= 1) {
            node.style.textColor = 16711680;
            if (!ContactActions.getPendingNodes(this.picker).contains(node)) {
                ContactActions.getPendingNodes(this.picker).addElement(node);
            }
        }

        // context is cleared before setContext is called with the node itself.
        node.context = null;
        node.setContext(node);
        return false;
    }
}
