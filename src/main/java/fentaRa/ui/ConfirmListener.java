/*
 * On gaining focus, replaces the owner's tail from the focused screen and attaches the shared
 * contacts node to the owner's root. It then makes the owner's default node both the selector's
 * data and the current node; key events go unhandled.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/** ItemEventHandler that attaches the overlay and selects the default node when focused. */
final class ConfirmListener implements ItemEventHandler {
    private final ContactActions owner;

    ConfirmListener(ContactActions screen) {
	owner = screen;
    }

    public final boolean onItemFocus(ViewNode c) {
	ContactActions.replaceTail(owner, app.AppState.focusedScreen);

	owner.rootNode.addChild(AppState.facebookContacts);
	ContactActions.getSelectorNode(owner).userData = ContactActions
		.getFacebookNode(owner);

	ContactActions.setCurrentNode(ContactActions.getFacebookNode(owner));

	// Returning true marks the focus event handled.
	return true;
    }

    public final boolean onKeyPress(ViewNode w, int k) {
	return false;
    }

    public final boolean onKeyRelease(ViewNode c, int k) {
	return false;
    }
}
