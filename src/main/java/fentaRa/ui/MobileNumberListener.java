/*
 * For key code 7, reads the StoredMessage configuration and passes its mobile number to
 * HomeMenu.saveMobileNumber; any other key hides the dialog, shows the hint and is consumed.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import core.AppConfig;
import fentaRa.storage.StoredMessage;

/**
 * Saves the mobile number on the soft key, otherwise hides the dialog and shows the hint.
 */
final class MobileNumberListener implements ItemEventHandler {

    private final HomeMenu home;

    MobileNumberListener(final HomeMenu provided) {

         home = provided;
    }

    public boolean onItemFocus(final ViewNode node) {

        return false;
    }

    public boolean onKeyRelease(final ViewNode node, final int keyCode) {

        return false;
    }

    public boolean onKeyPress(final ViewNode node, final int keyCode) {

        if(keyCode == 7) {

            // The builder's config must be a StoredMessage or the cast throws; the result of the
            // save decides whether the key is consumed.
            final StoredMessage message = (StoredMessage)
                    AppConfig.builder.getConfig();

            return HomeMenu.saveMobileNumber(home,message.mobileNumber);
        } else {

            AppState.dialog.hide(false);
            HomeMenu.showHint();
            return true;
        }
    }
}
