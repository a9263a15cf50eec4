/*
 * Finishes a text-field edit on key press. If the field validates, it notifies the node's item
 * listener, restores the saved menu as the focused item's context, clears editMode and returns
 * true, which handleEvent treats as the key being consumed.
 */
package app.text;

import app.ItemEventHandler;
import app.ViewNode;

final class SelectionHandler implements ItemEventHandler {
    private final TextFieldNode field;

    SelectionHandler(TextFieldNode field) {
        this.field = field;
    }

    public final boolean onKeyPress(ViewNode node, int key) {
        if (true != this.field.validate(this.field.node)) {
            return false;
        }
        if (this.field.node.action != null) {
            this.field.node.action.onItemChanged(this.field.node);
        }
        this.field.screen.focusItem.context = this.field.savedMenu;
        this.field.editMode = 0;
        return true;
    }

    public final boolean onKeyRelease(ViewNode node, int key) {
        return false;
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }
}
