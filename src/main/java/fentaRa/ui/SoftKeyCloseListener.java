package fentaRa.ui;

import app.ItemEventHandler;
import app.AppState;
import app.ViewNode;

/**
 * Listener whose constructor ignores the HomeScreen passed in, so it holds no state.
 */
final class SoftKeyCloseListener implements ItemEventHandler {
    SoftKeyCloseListener(final HomeScreen homeScreen) {
    }

    public final boolean onItemFocus(final ViewNode viewNode) {
        return false;
    }

    public final boolean onKeyRelease(final ViewNode viewNode, final int n) {
        return false;
    }

    /**
     * Only key codes 5 and 7 are handled. Either one opens an InputScreen in edit mode
     * over the focused screen and consumes the key.
     */
    public final boolean onKeyPress(final ViewNode viewNode, final int n) {
        if (n != 5 && n != 7) {
            return false;
        }
        new InputScreen(null, AppState.focusedScreen, InputScreen.MODE_EDIT, null, null);
        return true;
    }
}
