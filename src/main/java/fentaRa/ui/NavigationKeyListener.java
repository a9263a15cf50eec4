/*
 * Keeps the selector node's userData pointing at the child node for the contact store shown by
 * ContactActions' static current node, and moves that current node to the selection after every
 * key release. Press and focus events are ignored, and every release returns false.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.Globals;

//  On key release, moves the selector node's selection to the node that
//  matches the current node's source, focusing it for keys 1 and 2.
//  The first release only selects and focuses the first child.

final class NavigationKeyListener implements ItemEventHandler {

    private final ContactActions owner;

    NavigationKeyListener( ContactActions owner ) {
        this.owner = owner;
    }

    public final boolean onItemFocus( ViewNode node ) {
        return false;
    }

    public final boolean onKeyPress( ViewNode node, int key ) {
        return false;
    }

    public final boolean onKeyRelease( ViewNode node, int key ) {
        // A null userData marks the selector as not yet initialised; its children must then hold
        // at least one node, or elementAt throws.
        if( ContactActions.getSelectorNode(owner).userData == null ) {
            ViewNode first = (ViewNode)ContactActions.getSelectorNode(owner).children.elementAt(0);
            ContactActions.getSelectorNode(owner).userData = first;
            first.listener.onItemFocus( first );
            ContactActions.setCurrentNode( first );
            return false;
        }

        final ViewNode currentNode = ContactActions.getCurrentNode();
        // Matched by reference against the three Globals stores; a userData equal to none of them
        // leaves the previous selection in place.
        if( currentNode.userData == Globals.facebookStore ) {
            ContactActions.getSelectorNode(owner).userData = ContactActions.getFacebookNode(owner);
        } else if( currentNode.userData == Globals.mainStore ) {
            ContactActions.getSelectorNode(owner).userData = ContactActions.getGmailNode(owner);
        } else if( currentNode.userData == Globals.secondaryStore ) {
            ContactActions.getSelectorNode(owner).userData = ContactActions.getPhonebookNode(owner);
        }

        if( ( key == 2 ) || ( key == 1 ) ) {
            final ViewNode selectorNode = (ViewNode)ContactActions.getSelectorNode(owner).userData;
            selectorNode.listener.onItemFocus( selectorNode );
        }

        // Runs for every key, so the current node follows the selection even when nothing was
        // focused.
        ContactActions.setCurrentNode( (ViewNode)ContactActions.getSelectorNode(owner).userData );
        return false;
    }
}
