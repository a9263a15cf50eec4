/*
 * On any key press it hides the dialog, drops the current request, clears pending recipients and
 * shows the home page; when Globals.sequence is 2, it then asks about Facebook wall permission.
 * Its focus and release handlers report true, while the other handlers here return false.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.Globals;

final class PostPermissionListener implements ItemEventHandler {

    private final ContactActions recipients;

    PostPermissionListener(final ContactActions provided) {

        recipients = provided;
    }

    public boolean onItemFocus(final ViewNode node) {

        return true;
    }

    public boolean onKeyRelease(final ViewNode node, final int code) {

        return true;
    }

    public boolean onKeyPress(final ViewNode node, final int code) {

        AppState.dialog.hide(false);

        Globals.currentRequest = null;

        ContactActions.clearPending(recipients);
        AppState.homeMenu.page.show();

        if(Globals.sequence==2){
        try{
            // Blocks the key-handling thread for two seconds before the permission dialog appears.
            Thread.sleep(2000);
        }
        catch(Exception e){
        }
        AppState.dialog.showInternal("You have not given the permission for posting walls in your FaceBookContacts.You can give permission by login to the FaceBook contacts.Do You want to continue ?", recipients.createOkForm(), true);
            }

        return true;
    }
}
