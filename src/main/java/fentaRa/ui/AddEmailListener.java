package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * AddEmailListener handles the "Add SecondayEamail Address" entry of the account's e-mail list: key 5
 * submits step one.
 */
final class AddEmailListener implements ItemEventHandler
{
    private final InputScreen owner;

    AddEmailListener(InputScreen owner) {this.owner = owner;}

    /**
     * Called when a key is pressed on the item.
     * @param node The item node.
     * @param key The key code.
     * @return true if the event is consumed, false otherwise.
     */
    public boolean onKeyPress(ViewNode node, int key) {
        if (5 == key) {
            InputScreen.submitRequestFor(owner, InputScreen.getStepOneId(), null);
            return true;
        }
        return false;
    }

    /**
     * Called when a key is released on the item.
     * @param itemNode The item node.
     * @param keyCode The key code.
     * @return always false.
     */
    public boolean onKeyRelease(ViewNode itemNode, int keyCode) {
        return false;
    }

    /**
     * Called when the item is focused.
     * @param itemNode The item node.
     * @return always false.
     */
    public boolean onItemFocus(ViewNode itemNode) {
        return false;
    }

}
