/*
 * Forwards key codes 5 and 7 to ContactActions.clearPending for the instance given at
 * construction; every other event is left unconsumed.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * Select/soft-key action that delegates to ContactActions.clearPending.
 */
final class ClearPendingAction implements ItemEventHandler {

    private final ContactActions recipients;

    ClearPendingAction(final ContactActions provided) {
        recipients = provided;
    }

    public boolean onItemFocus(final ViewNode node) {
        return false;
    }

    public boolean onKeyRelease(final ViewNode node, final int keyCode) {
        return false;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        if ((keyCode == 5)
                || (keyCode == 7)) {

            // Whatever clearPending returns decides whether the key counts as consumed.
            return ContactActions.clearPending(recipients);
        } else {
            return false;
        }
    }
}
