/*
 * Cancels the CardGrid's card load on any key press on its item: it sets the cancel flag, clears
 * the loader thread and hides the dialog, so CardLoadThread drops its result.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class RetryListener implements ItemEventHandler {
    private final CardGrid owner;

    RetryListener(CardGrid owner) {
        this.owner = owner;
    }

    public final boolean onKeyPress(ViewNode node, int keyCode) {
        CardGrid.setLoadCancelled(this.owner, true);
        CardGrid.clearLoaderThread(this.owner, null);
        AppState.dialog.hide(false);
        return true;
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }

    public final boolean onKeyRelease(ViewNode node, int keyCode) {
        return false;
    }
}
