/*
 * Closes the shared dialog on any key press, whatever the key, and consumes that event; focus and
 * key-release events are ignored, and the constructor keeps nothing.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class DialogOkListener implements ItemEventHandler {

    DialogOkListener(final ContactActions provided) {
    }

    public boolean onItemFocus(final ViewNode node) {

        return false;
    }

    public boolean onKeyRelease(final ViewNode node, final int code) {

        return false;
    }

    public boolean onKeyPress(final ViewNode node, final int code) {

        AppState.dialog.hide(false);
        
        return true;
    }
}
