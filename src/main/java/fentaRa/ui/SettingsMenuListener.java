/*
 * On key code 5, opens an InputScreen in MODE_EDIT over the currently focused screen and consumes
 * the key. The MenuHub argument is not kept, and other events are not consumed.
 */
package fentaRa.ui;

import app.AppState;
import app.ItemEventHandler;
import app.ViewNode;

final class SettingsMenuListener implements ItemEventHandler {
	SettingsMenuListener(MenuHub menuHub) {
	}

	public final boolean onKeyPress(ViewNode node, int keyCode) {
		if (keyCode == 5) {
			new InputScreen(null, AppState.focusedScreen, InputScreen.MODE_EDIT, null, null);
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
