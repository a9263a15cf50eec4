package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * DeleteAccountListener handles "DeleteAccount" on an e-mail of the account: key 5 submits step
 * four for the focused address.
 */
final class DeleteAccountListener implements ItemEventHandler
{
    private final InputScreen owner;

    DeleteAccountListener(InputScreen owner) {
        this.owner = owner;
    }

    /**
     * Called when a key is pressed.
     *
     * @param currentNode the currently focused node
     * @param keyCode the key code that was pressed
     * @return true if the event was handled, false otherwise
     */
    public boolean onKeyPress(ViewNode currentNode, int keyCode) {
        if (5 == keyCode) {
            InputScreen.submitRequestFor(owner, InputScreen.getStepFourId(), owner.display.focusItem);
            return true;
        }
        return false;
    }

    /**
     * Called when an item is focused.
     *
     * @param node the node that received focus
     * @return false as this event is not currently used
     */
    public boolean onItemFocus(ViewNode node) {
        return false;
    }

    /**
     * Called when a key is released.
     *
     * @param node the node where the key was released
     * @param keyCode the key code that was released
     * @return false as this event is not currently used
     */
    public boolean onKeyRelease(ViewNode node, int keyCode) {
        return false;
    }
}
