/*
 * Any key press shows AppState.rootScreen and is consumed. Focus and release events are ignored,
 * and the ContactForm argument is not kept.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.AppState;
import app.ViewNode;

final class MenuCommandListener implements ItemEventHandler {
    MenuCommandListener(final ContactForm contactForm) {
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }

    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        AppState.rootScreen.show();
        return true;
    }
}
