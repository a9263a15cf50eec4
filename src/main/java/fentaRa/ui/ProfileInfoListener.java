package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import core.AppConfig;

/**
 * Listener for profile info menu events.
 * 
 * It displays the full name and password on key 5 when the editor's
 * name prompt succeeds.
 * 
 */
final class ProfileInfoListener implements ItemEventHandler {

    /**
     * Menu hub instance
     */
    private final MenuHub menuHub;

    /**
     * Constructor with the menu hub that builds the dialog menu.
     * 
     * @param menuHub
     *            Menu hub instance
     */
    ProfileInfoListener(MenuHub menuHub) {
        this.menuHub = menuHub;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onItemFocus(ViewNode item) {
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * Displays the full name and password on key 5.
     */
    @Override
    public boolean onKeyPress(ViewNode item, int keyCode) {
        if (5 == keyCode) {
            if (AppState.recipientPicker.promptForName()) {
                AppState.dialog.showInternal(
                    "Full Name:" + AppConfig.userName + " Password is "
                        + AppConfig.password, menuHub.createMenu("OK"), false);
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyRelease(ViewNode item, int keyCode) {
        return true;
    }

}
