package fentaRa.ui;

import app.ItemEventHandler;
import app.Navigation;
import app.ViewNode;

/** ItemEventHandler that attaches the overlay and selects the default node when focused. */
final class ConfirmListener implements ItemEventHandler {
    private final RecipientScreen owner;

    ConfirmListener(RecipientScreen screen) {
	owner = screen;
    }

    /**
     * Works on focus rather than on a key press. The selector's userData and the current node are
     * both set to the same node.
     */
    public final boolean onItemFocus(ViewNode c) {
	RecipientScreen.replaceTail(owner, Navigation.focusedScreen);

	owner.rootNode.addChild(AppState.overlayScreen);
	RecipientScreen.getSelectorNode(owner).userData = RecipientScreen
		.getFacebookNode(owner);

	RecipientScreen.setCurrentNode(RecipientScreen.getFacebookNode(owner));

	return true;
    }

    public final boolean onKeyPress(ViewNode w, int k) {
	return false;
    }

    public final boolean onKeyRelease(ViewNode c, int k) {
	return false;
    }
}
