/*
 * Sends the user from an input screen back to its parent screen on a key press.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/** ItemEventHandler that navigates back to the parent screen. */
final class BackListener implements ItemEventHandler {
    private final InputScreen owner;

    BackListener(InputScreen id) {
	owner = id;
    }

    public final boolean onItemFocus(ViewNode c) {
	return false;
    }

    public final boolean onKeyPress(ViewNode widget, int keyCode) {
	// Every key code is treated alike, and returning true marks the press handled.
	owner.parent.show();
	return true;
    }

    public final boolean onKeyRelease(ViewNode c, int k) {
	return false;
    }
}
