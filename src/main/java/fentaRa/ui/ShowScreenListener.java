/*
 * Key code 7 starts the InputScreen's submit thread and consumes the key. Every other key, focus
 * change and key release returns false.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class ShowScreenListener implements ItemEventHandler {
    private final InputScreen screen;

    ShowScreenListener(final InputScreen screen) {
        this.screen = screen;
    }

    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        if (7 == n) {
            this.screen.startSubmitThread();
            return true;
        }
        return false;
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }
}
