package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class ResetCommandListener implements ItemEventHandler {
    private final HomeScreen settings;

    ResetCommandListener(final HomeScreen settings) {
        this.settings = settings;
    }

    /**
     * Any key clears the popup's worker and marks it cancelled before hiding the main menu,
     * and the key is always consumed.
     */
    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        HomeScreen.getPopup(this.settings).worker = null;
        HomeScreen.getPopup(this.settings).cancelled = true;
        AppState.dialog.hide(false);
        return true;
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }
}
