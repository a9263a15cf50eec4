/*
 * Returns to the application's root screen on any key press; focus and release events go
 * unhandled.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.AppState;
import app.ViewNode;

/** ItemEventHandler that shows the root screen again. */
final class PlayListener implements ItemEventHandler {

	PlayListener(MainForm form) {

	}

	public final boolean onItemFocus(ViewNode c) {
		return false;
	}

	public final boolean onKeyPress(ViewNode widget, int keyCode) {
		// The key code is ignored, so every key leads back.
		AppState.rootScreen.show();
		return true;
	}

	public final boolean onKeyRelease(ViewNode c, int k) {
		return false;
	}
}
