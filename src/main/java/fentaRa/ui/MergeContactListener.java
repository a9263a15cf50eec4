/*
 * On key 7, merges the contact held by the editor's source panel with the focused contact. Each
 * contact is merged into the other, both get flags 3, the pair is saved, and each store's entry is
 * replaced. A target already marked with flags 3 is refused with a dialog.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.ContactStore;
import protocol.DataItem;
import protocol.HeaderBlock;

final class MergeContactListener implements ItemEventHandler {
    private final ContactForm editor;

    MergeContactListener(ContactForm editor) {
        this.editor = editor;
    }

    public final boolean onItemFocus(ViewNode node) {
        return false;
    }

    public final boolean onKeyRelease(ViewNode node, int keyCode) {
        return false;
    }

    public final boolean onKeyPress(ViewNode node, int keyCode) {
        if (keyCode == 7) {
            HeaderBlock source = (HeaderBlock)ContactForm.getSourcePanel(this.editor).userData;
            ContactStore sourceStore = (ContactStore)ContactForm.getSourcePanel(this.editor).parent.userData;
            HeaderBlock target = (HeaderBlock)this.editor.screen.focusItem.userData;
            // Flags 3 is the value this listener writes after a merge, so a target that already
            // has it is refused.
            if (target.flags == 3) {
                AppState.dialog.showInternal("The contact selected to merge with, is already merged with another contact", ContactForm.getOkMenu(this.editor), true);
                return true;
            } else {
                DataItem result;
                // Merging runs in both directions, each with its own store: the source panel's
                // store first, then the editor's contact source.
                ContactForm.mergeContacts(this.editor, sourceStore, source, target);
                ContactForm.mergeContacts(this.editor, ContactForm.getContactSource(this.editor), target, source);
                source.flags = 3;
                target.flags = 3;
                // level becomes 1 only on a type-50 reply. The entries are replaced and the reply
                // text shown for every reply type.
                if ((result = ContactForm.saveContacts(this.editor, source, target)).type == 50) {
                    source.level = 1;
                    target.level = 1;
                }

                sourceStore.replaceEntry(source, source);
                ContactForm.getContactSource(this.editor).replaceEntry(target, target);
                AppState.dialog.showInternal(result.name, ContactForm.createSaveMenu(this.editor), true);
                return true;
            }
        } else {
            return false;
        }
    }
}
