/*
 * Consumes only keys 5 and 7, passing the ContactActions instance given at construction to the
 * static sendCardFor; every other key, and every focus and release event, returns false so the
 * event stays unhandled here.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

//  Key handler for the recipient screen: keys 5 and 7 call ContactActions.sendCardFor.

final class ExitKeyListener implements ItemEventHandler {

    private final ContactActions screen;

    ExitKeyListener( ContactActions ctx ) {
        this.screen = ctx;
    }

    public final boolean onItemFocus( ViewNode node ) {
        return false;
    }

    public final boolean onKeyPress( ViewNode node, int key ) {
        if( ( 7 == key ) || ( 5 == key ) ) {
            ContactActions.sendCardFor( screen );
            return true;
        }
        return false;
    }

    public final boolean onKeyRelease( ViewNode node, int key ) {
        return false;
    }
}
