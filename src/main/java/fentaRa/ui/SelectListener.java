/*
 * Closes the dialog when key 7 or 5 is pressed on the attached node.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/** ItemEventHandler that hides the main menu when an item is selected. */
final class SelectListener implements ItemEventHandler {
    SelectListener(InputScreen inq) {
    }

    public final boolean onItemFocus(ViewNode c) {
	return false;
    }

    public final boolean onKeyPress(ViewNode widget, int keyCode) {
	final int SELECT = 7;
	final int SELECT_ALT = 5;

	if (SELECT == keyCode || SELECT_ALT == keyCode) {
	    AppState.dialog.hide(false);
	}
	// Every key press is reported handled, including keys other than 7 and 5.
	return true;
    }

    public final boolean onKeyRelease(ViewNode c, int k) {
	return false;
    }
}
