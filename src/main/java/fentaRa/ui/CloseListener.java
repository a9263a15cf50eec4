/*
 * Hides the shared dialog with hide(false) on every key press and consumes the event; the
 * constructor ignores its BirthdayListScreen argument.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class CloseListener implements ItemEventHandler
{
	CloseListener(BirthdayListScreen birthdayListScreen) {}

	public final boolean onItemFocus(ViewNode node) {
		return false;
	}

	public final boolean onKeyPress(ViewNode node, int key) {
		AppState.dialog.hide(false);
		return true;
	}

	public final boolean onKeyRelease(ViewNode node, int key) {
		return false;
	}

}
