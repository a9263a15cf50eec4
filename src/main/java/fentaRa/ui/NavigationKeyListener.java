package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.Globals;

//  On key release, moves the selector node's selection to the node that
//  matches the current node's source, focusing it for keys 1 and 2.
//  The first release only selects and focuses the first child.

final class NavigationKeyListener implements ItemEventHandler {

    private final RecipientScreen owner;

    NavigationKeyListener( RecipientScreen owner ) {
        this.owner = owner;
    }

    public final boolean onItemFocus( ViewNode node ) {
        return false;
    }

    public final boolean onKeyPress( ViewNode node, int key ) {
        return false;
    }

    public final boolean onKeyRelease( ViewNode node, int key ) {
        // The first release only seeds the selection with the first child, whatever the key; an
        // empty selector throws here.
        if( RecipientScreen.getSelectorNode(owner).userData == null ) {
            ViewNode first = (ViewNode)RecipientScreen.getSelectorNode(owner).children.elementAt(0);
            RecipientScreen.getSelectorNode(owner).userData = first;
            first.listener.onItemFocus( first );
            RecipientScreen.setCurrentNode( first );
            return false;
        }

        final ViewNode currentNode = RecipientScreen.getCurrentNode();
        // Matched by identity against the three Globals sources; a node matching none keeps the
        // previous selection.
        if( currentNode.userData == Globals.listener ) {
            RecipientScreen.getSelectorNode(owner).userData = RecipientScreen.getFacebookNode(owner);
        } else if( currentNode.userData == Globals.mainStore ) {
            RecipientScreen.getSelectorNode(owner).userData = RecipientScreen.getGmailNode(owner);
        } else if( currentNode.userData == Globals.secondaryStore ) {
            RecipientScreen.getSelectorNode(owner).userData = RecipientScreen.getPhonebookNode(owner);
        }

        // Only keys 1 and 2 move focus; the current node is updated for any key.
        if( ( key == 2 ) || ( key == 1 ) ) {
            final ViewNode selectorNode = (ViewNode)RecipientScreen.getSelectorNode(owner).userData;
            selectorNode.listener.onItemFocus( selectorNode );
        }

        // Returns false so the release stays unconsumed.
        RecipientScreen.setCurrentNode( (ViewNode)RecipientScreen.getSelectorNode(owner).userData );
        return false;
    }
}
