/*
 * Hides the shared dialog on any key press and consumes it; the ContactForm passed in is ignored.
 */
package fentaRa.ui;

final class HideDialogListener implements app.ItemEventHandler {

    HideDialogListener(ContactForm contactForm) {
    }

    public boolean onItemFocus(app.ViewNode node) {

        return false;
    }

    public boolean onKeyPress(app.ViewNode node, int code) {

        AppState.dialog.hide(false);

        return true;
    }

    public boolean onKeyRelease(app.ViewNode node, int code) {

        return false;
    }
}
