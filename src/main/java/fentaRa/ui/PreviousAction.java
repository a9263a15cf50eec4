/*
 * Moves InputScreen back one step for key code 6 or 5; other keys are not consumed.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * The 'Previous' action of the account creation screen.
 */
final class PreviousAction implements ItemEventHandler {

    private final InputScreen screen;

    PreviousAction(final InputScreen provided) {

        screen = provided;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        if((keyCode == 6)
        || (keyCode == 5)) {

            // Step 0 wraps to the fixed step 2 whatever fields.length is, so it mirrors
            // NextStepAction's wrap only with three fields; step 1 goes to 0.
            final int destinationStep = (InputScreen.getCurrentStep(screen) == 0) ? 2 : InputScreen
                    .getCurrentStep(screen) - 1;

            InputScreen.moveToStepFor(screen, destinationStep);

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
