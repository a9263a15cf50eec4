package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * The 'Previous' action of the account creation screen.
 */
final class PreviousAction implements ItemEventHandler {

    private final AccountCreationScreen screen;

    PreviousAction(final AccountCreationScreen provided) {

        screen = provided;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        if((keyCode == 6)
        || (keyCode == 5)) {

            final int destinationStep = (AccountCreationScreen.getCurrentStep(screen) == 0) ? 2 : AccountCreationScreen
                    .getCurrentStep(screen) - 1;

            AccountCreationScreen.moveToStepFor(screen, destinationStep);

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
