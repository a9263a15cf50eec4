/*
 * On a key press, cancels the card-opening task of a card grid and closes the dialog.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/** ItemEventHandler that cancels the task started from the card grid. */
final class CancelListener implements ItemEventHandler {
	private final CardGrid screen;

	CancelListener(CardGrid grid) {
		screen = grid;
	}

	public final boolean onItemFocus(ViewNode c) {
		return false;
	}

	public final boolean onKeyPress(ViewNode widget, int keyCode) {
		// The task is the one the grid created when the card was opened, just before it built this
		// Cancel menu.
		CardGrid.getCardTask(screen).worker = null;
		CardGrid.getCardTask(screen).cancelled = true;

		AppState.dialog.hide(false);
		return true;
	}

	public final boolean onKeyRelease(ViewNode c, int k) {
		return false;
	}
}
