package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class GalleryPageListener implements ItemEventHandler {

    private final CardGalleryScreen screen;

    GalleryPageListener(final CardGalleryScreen provided) {

        screen = provided;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        final Integer idBoxed = (Integer) node.userData;

        if(idBoxed.intValue() == 1) {

            CardGalleryScreen.startLoaderFor(screen,
                                             2,
                                             CardGalleryScreen.getCardCount());

            return true;
        } else if(idBoxed.intValue() == -1) {

            CardGalleryScreen.startLoaderFor(screen,
                                             1,
                                             CardGalleryScreen.getCardCursor());

            return true;
        } else {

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
