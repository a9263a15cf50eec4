/*
 * Mirrors each edit of a text field into the ValidationField held in the node's userData, setting
 * status and edited together: 1 for any non-empty text, 0 for empty. Nodes whose renderer is not a
 * TextFieldNode are ignored. Any exception, such as userData not being a ValidationField, is
 * caught, and the field keeps its earlier state.
 */
package fentaRa.ui;

import app.ItemListener;
import app.ViewNode;
import app.text.TextFieldNode;
import fentaRa.storage.ValidationField;

final class TextInputListener implements ItemListener {
    private final InputScreen screen;

    TextInputListener(final InputScreen screen) {
        this.screen = screen;
    }

    public final void onItemChanged(final ViewNode viewNode) {
        try {
            if (viewNode.renderer instanceof TextFieldNode) {
                final TextFieldNode textFieldNode = (TextFieldNode) viewNode.renderer;
                final ValidationField validationField = (ValidationField) viewNode.userData;
                if (InputScreen.isSubmitting(this.screen)) {
                    new StringBuffer().append("io_get method got called for tab ").append(InputScreen.getCurrentStep(this.screen)).append(" tbox text value is ").append(textFieldNode.text).toString();
                }
                validationField.value = textFieldNode.text;
                // The text is not trimmed, so input of only spaces still counts as entered and
                // gets 1.
                if (!textFieldNode.text.equals("")) {
                    validationField.status = 1;
                    validationField.edited = 1;
                }
                else {
                    validationField.status = 0;
                    validationField.edited = 0;
                }
            }
        }
        catch (Exception ex) {
            if (InputScreen.isSubmitting(this.screen)) {
                new StringBuffer().append("Exception in io_get method() ").append(ex).toString();
            }
        }
    }
}
