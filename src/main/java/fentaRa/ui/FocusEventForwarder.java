/*
 * Relays every key press to the focused screen's focus item as event 4, then returns false so the
 * key stays unconsumed; the constructor argument is discarded.
 */
package fentaRa.ui;

import app.Screen;
import app.AppState;
import app.ViewNode;

final class FocusEventForwarder implements app.ItemEventHandler {

    FocusEventForwarder(MenuHub inbox) {
    }

    public boolean onKeyRelease(ViewNode node, int code) {

        return false;

    }

    public boolean onItemFocus(ViewNode node) {

        return false;
    }

    public boolean onKeyPress(ViewNode node, int code) {

        final Screen screen = AppState.focusedScreen;
        screen.focusItem.handleEvent(4, screen);

        return false;
    }
}
