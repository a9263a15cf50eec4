package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

//  Key handler for the contact form. Hides the progress dialog, removes the
//  form's screen from the three layers and shows the form's back screen again.

final class SaveKeyListener implements ItemEventHandler {

    private final ContactForm owner;

    SaveKeyListener( ContactForm owner ) {
        this.owner = owner;
    }

    public final boolean onKeyPress( ViewNode node, int action ) {
        // The dialog is hidden before the null check, so it goes away even when the form has no
        // screen to take down.
        AppState.dialog.hide( false );

        if( owner.screen == null ) {
            return false;
        }

        ContactForm.getContentPanel( owner ).removeChild( AppState.gmailContacts, owner.screen );
        ContactForm.getContentPanel( owner ).removeChild( AppState.phonebookContacts, owner.screen );
        ContactForm.getContentPanel( owner ).removeChild( AppState.facebookContacts, owner.screen );

        ContactForm.getBackScreen( owner ).show();
        // The control screen gets its contact lists back from its contact book; any other back
        // screen leads to the editor instead.
        if( ContactForm.getBackScreen( owner ) == AppState.homeMenu.page ) {
            AppState.homeMenu.contactBook.showContactForm( AppState.homeMenu.page, AppState.homeMenu.contactBook.emailForm );
        } else {
            AppState.recipientPicker.showContactForm( AppState.recipientPicker.menuForm, AppState.recipientPicker.emailForm );
        }

        return true;
    }

    public final boolean onItemFocus( ViewNode node ) {
        return false;
    }
    public final boolean onKeyRelease( ViewNode node, int action ) {
        return false;
    }
}
