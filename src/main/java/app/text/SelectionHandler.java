package app.text;

import app.ItemEventHandler;
import app.ViewNode;

final class SelectionHandler implements ItemEventHandler {
    private final TextFieldNode navigator;

    SelectionHandler(TextFieldNode navigator) {
        this.navigator = navigator;
    }

    /**
     * Returning true consumes the key, so ViewNode.handleEvent does not move focus. An invalid
     * node returns false and the key falls through to navigation.
     */
    public final boolean onKeyPress(ViewNode node, int key) {
        if (true != this.navigator.validate(this.navigator.node)) {
            return false;
        }
        if (this.navigator.node.action != null) {
            this.navigator.node.action.onItemChanged(this.navigator.node);
        }
        this.navigator.focusNode.focusItem.context = this.navigator.savedNode;
        this.navigator.editMode = 0;
        return true;
    }

    public final boolean onKeyRelease(ViewNode node, int key) {
        return false;
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }
}
