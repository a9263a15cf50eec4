/*
 * Sends key presses to the ContactActions instance given at construction and returns whatever that
 * call reports as handled; keys other than 1, 2 and 5, and all focus and release events, return
 * false.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

//  Key handler for the recipient screen.
//  Key 5 runs importFacebookContacts, keys 1 and 2 are passed to selectNodeByKey.

final class KeyNavListener implements ItemEventHandler {

    private final ContactActions screen;

    KeyNavListener( ContactActions ctx ) {
        this.screen = ctx;
    }

    public final boolean onItemFocus( ViewNode node ) {
        return false;
    }

    public final boolean onKeyPress( ViewNode node, int key ) {
        if( 5 == key ) {
            return screen.importFacebookContacts();
        }
        if( ( 2 != key ) && ( 1 != key ) ) {
            return false;
        }
        return screen.selectNodeByKey( key );
    }

    public final boolean onKeyRelease( ViewNode node, int key ) {
        return false;
    }
}
