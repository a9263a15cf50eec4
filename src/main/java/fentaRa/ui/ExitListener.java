/*
 * On any key press, closes the dialog, clears the pending request and shows the result screen's
 * back screen.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.Globals;

/** ItemEventHandler that navigates back from a result screen. */
final class ExitListener implements ItemEventHandler {
    private final ResultScreen owner;

    ExitListener(ResultScreen screen) {
	this.owner = screen;
    }

    public final boolean onItemFocus(ViewNode c) {
	return true;
    }

    public final boolean onKeyPress(ViewNode widget, int keyCode) {
	AppState.dialog.hide(false);

	// With no pending request, an SVG card in mode 2 replays on select instead of sending.
	Globals.currentRequest = null;
	ResultScreen.getBackScreen(owner).show();
	return true;
    }

    public final boolean onKeyRelease(ViewNode c, int k) {
	return true;
    }
}
