/*
 * On every change, copies a text field's text into the FormField in the node's userData. The field
 * is marked valid only when the trimmed text is non-empty, so input of only spaces counts as
 * invalid.
 */
package fentaRa.ui;

import app.ItemListener;
import app.ViewNode;
import app.text.TextFieldNode;
import fentaRa.storage.FormField;

final class TextFieldListener implements ItemListener {
    TextFieldListener(final ContactForm contactForm) {
    }

    public final void onItemChanged(final ViewNode viewNode) {
        if (viewNode.renderer instanceof TextFieldNode) {
            final TextFieldNode textFieldNode = (TextFieldNode) viewNode.renderer;
            final FormField formField = (FormField) viewNode.userData;
            formField.value = textFieldNode.text;
            if (textFieldNode.text.trim().length() >= 1) {
                formField.valid = true;
            } else {
                formField.valid = false;
            }
        }
    }
}
