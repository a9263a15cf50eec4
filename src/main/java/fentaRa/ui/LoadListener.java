/*
 * Every key press, whatever its code, goes to BirthdayListScreen.checkBirthdayRecord with the
 * owning screen and the focused node. AppState here is the imported app.AppState.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.AppState;
import app.ViewNode;

final class LoadListener implements ItemEventHandler
{
	private final BirthdayListScreen owner;
	LoadListener(BirthdayListScreen owner) {this.owner = owner;}

	public final boolean onKeyPress (ViewNode node, int key)
	{
	    return BirthdayListScreen.checkBirthdayRecord (owner, AppState.focusedScreen.focusItem);
	}

	public final boolean onItemFocus(ViewNode node) {
		return false;
	}

	public final boolean onKeyRelease(ViewNode node, int key) {
		return false;
	}

}
