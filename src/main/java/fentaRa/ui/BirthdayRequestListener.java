/*
 * Handles key presses on the birthday-request item: for key code 5 or 7 it counts the imported
 * contacts across three contact stores, then either shows an import prompt or opens the recipient
 * picker with a fresh request. Focus and release events are ignored.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import fentaRa.storage.RecordBlock;

final class BirthdayRequestListener implements ItemEventHandler {

    private final BirthdayListScreen birthdays;

    BirthdayRequestListener(final BirthdayListScreen provided) {

        birthdays = provided;
    }

    public boolean onItemFocus(final ViewNode node) {

        return false;
    }

    public boolean onKeyRelease(final ViewNode node, final int keyCode) {

        return false;
    }

    public boolean onKeyPress(final ViewNode clicked, final int keyCode) {

        if (keyCode==5
                || keyCode==7) {
                
                 // Adds up the record counts of the facebook, secondary and main stores; each cast
                 // assumes that global holds a ContactStore.
                 int totalContacts = ((ContactStore) Globals.facebookStore).recordCount
                                        + ((ContactStore) Globals.secondaryStore).recordCount
                                        + ((ContactStore) Globals.mainStore).recordCount;

                         if (totalContacts< 1) {

                             AppState.dialog.showInternal(" For Asking BDay to some contact you should first Import your contact from Gmail/Yahoo and phone book",
                                     BirthdayListScreen.buildOkMenu(birthdays), true);

                             
                         } else {

                             AppState.recipientPicker.menuForm.show();
                             // A new RecordBlock with sequence 1000 replaces any earlier request
                             // before the contact form opens.
                             Globals.currentRequest = new RecordBlock();
                             Globals.currentRequest.sequence=1000;
                             AppState.recipientPicker.showContactForm(AppState.recipientPicker.menuForm, AppState.recipientPicker.askBDayForm);
                        }
                    // Both branches consume the key; other codes fall through to false.
                    return true;

                }

        return false;
    }
}
