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
        if (true != TextFieldNode.isValid(this.navigator, TextFieldNode.getNode(this.navigator))) {
            return false;
        }
        if (TextFieldNode.getNode(this.navigator).action != null) {
            TextFieldNode.getNode(this.navigator).action.onItemChanged(TextFieldNode.getNode(this.navigator));
        }
        TextFieldNode.getFocusNode(this.navigator).focusItem.context = TextFieldNode.getSavedNode(this.navigator);
        TextFieldNode.resetEditMode(this.navigator, 0);
        return true;
    }

    public final boolean onKeyRelease(ViewNode node, int key) {
        return false;
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }
}
