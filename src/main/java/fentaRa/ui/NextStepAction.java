/*
 * Moves InputScreen to the following step for key code 5 or 7, wrapping from the last field back
 * to the first; other keys are left unconsumed.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * The 'Next' action of the account creation screen.
 */
final class NextStepAction implements ItemEventHandler {

    private final InputScreen screen;

    NextStepAction(final InputScreen provided) {

        screen = provided;
    }

    public boolean onItemFocus(final ViewNode node) {

        return false;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        if((keyCode == 7)
        || (keyCode == 5)) {

            final int currentStep = InputScreen.getCurrentStep(screen);

            final int fieldCount = screen.fields.length;

            // The modulo wraps around: with three fields, step 2 goes to 0. An empty fields array
            // would divide by zero.
            final int nextStep = (currentStep + 1) % fieldCount;

            InputScreen.moveToStepFor(screen, nextStep);

            return true;
        } else {

            return false;
        }
    }

    public boolean onKeyRelease(final ViewNode node, final int keyCode) {

        return false;
    }
}
