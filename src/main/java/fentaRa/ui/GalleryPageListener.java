/*
 * Pages the card grid from an Integer id carried by the pressed node: id 1 starts the loader in
 * mode 2 from the card count, and id -1 starts it in mode 1 from the card cursor.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class GalleryPageListener implements ItemEventHandler {

    private final CardGrid screen;

    GalleryPageListener(final CardGrid provided) {

        screen = provided;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        // Any key code triggers paging; a node whose userData is null or not an Integer throws
        // here.
        final Integer idBoxed = (Integer) node.userData;

        if(idBoxed.intValue() == 1) {

            CardGrid.startLoaderFor(screen,
                                             2,
                                             CardGrid.getCardCount());

            return true;
        } else if(idBoxed.intValue() == -1) {

            CardGrid.startLoaderFor(screen,
                                             1,
                                             CardGrid.getCardCursor());

            return true;
        } else {

            // Any other id leaves the key unconsumed.
            return false;
        }
    }

    public boolean onItemFocus(final ViewNode node) {

        return false;
    }

    public boolean onKeyRelease(final ViewNode node, final int keyCode) {

        return false;
    }
}
