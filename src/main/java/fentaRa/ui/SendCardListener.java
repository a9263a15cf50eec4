/*
 * Calls ContactActions.sendCardFor for key code 5 or 7, using the instance given at construction.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * Select/soft-key action that sends the card of the recipient screen.
 */
final class SendCardListener implements ItemEventHandler {

    private final ContactActions recipients;

    SendCardListener(final ContactActions provided) {

        recipients = provided;
    }

    public boolean onItemFocus(final ViewNode node) {

        return false;
    }

    public boolean onKeyRelease(final ViewNode node, final int keyCode) {

        return false;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        if((5 == keyCode)
        || (7 == keyCode)) {

            ContactActions.sendCardFor(recipients);
        }

        // Returns false even after sending, so the key is never reported as consumed.
        return false;
    }
}
