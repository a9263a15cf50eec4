package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class ResetListener implements ItemEventHandler
{
    private final InputScreen owner;

    ResetListener(InputScreen owner) {this.owner = owner;}

    /**
     * Handles the key press event. Submits the request for step 0
     * if the key pressed is 5.
     *
     * @param itemNode the node that was pressed
     * @param key the key that was pressed
     * @return true if the event was handled, false otherwise
     */
    public boolean onKeyPress (ViewNode itemNode, int key) {
        if (5 == key) {
            InputScreen.submitRequestFor (owner, 0, null);
            return true;
        }
        return false;
    }

    public boolean onItemFocus (ViewNode itemNode) {
        return false;
    }

    public boolean onKeyRelease (ViewNode itemNode, int key) {
        return false;
    }

}
