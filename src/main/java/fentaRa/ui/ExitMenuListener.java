/*
 * On key code 5, creates a SentItemsScreen and consumes the key. The MenuHub argument is not kept,
 * and release and focus events are not consumed.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class ExitMenuListener implements ItemEventHandler {
	ExitMenuListener(MenuHub menuHub) {
	}

	public final boolean onKeyPress(ViewNode node, int keyCode) {
		if (keyCode == 5) {
			new SentItemsScreen();
			return true;
		}
		return false;
	}

	public final boolean onKeyRelease(ViewNode target, int keyCode) {
		return false;
	}

	public final boolean onItemFocus(ViewNode target) {
		return false;
	}
}
