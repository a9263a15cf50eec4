/*
 * Any key press marks the MenuHub's help as cancelled through MenuHub.setHelpCancelled and
 * consumes the key. Focus changes and key releases are not handled.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class ToggleCommandListener implements ItemEventHandler {
    private final MenuHub item;

    ToggleCommandListener(final MenuHub item) {
        this.item = item;
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }

    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        MenuHub.setHelpCancelled(this.item, true);
        return true;
    }
}
