package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class SaveCommandListener implements ItemEventHandler {
    private final ContactForm owner;

    SaveCommandListener(final ContactForm owner) {
        this.owner = owner;
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }

    /**
     * On key code 6 or 7, takes the e-mail, phone book and Facebook contact lists out of the owner's
     * content panel and shows the back screen. It then reopens the contact lists of the home page or
     * of the editor, depending on which screen that was.
     */
    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        if (6 == n || n == 7) {
            ContactForm.getContentPanel(this.owner).removeChild(AppState.gmailContacts, this.owner.screen);
            ContactForm.getContentPanel(this.owner).removeChild(AppState.phonebookContacts, this.owner.screen);
            ContactForm.getContentPanel(this.owner).removeChild(AppState.facebookContacts, this.owner.screen);
            ContactForm.getBackScreen(this.owner).show();
            if (ContactForm.getBackScreen(this.owner) == AppState.homeMenu.page) {
                AppState.homeMenu.contactBook.showContactForm(AppState.homeMenu.page, AppState.homeMenu.contactBook.emailForm);
            } else {
                AppState.recipientPicker.showContactForm(AppState.recipientPicker.menuForm, AppState.recipientPicker.emailForm);
            }
            return true;
        }
        return false;
    }
}
