package fentaRa.ui;

import app.Menu;
import app.Screen;
import java.util.Vector;

//  Holds the shared listeners used by the soft key menus of the app.

public final class MenuHub {

    public SettingsMenuListener settingsListener = new SettingsMenuListener(this);
    public RequestSenderListener helpListener = new RequestSenderListener(this);
    public SyncWaitListener exitListener = new SyncWaitListener(this);
    public FocusEventForwarder downListener = new FocusEventForwarder(this);
    public ProfileInfoListener idListener = new ProfileInfoListener(this);
    /**
     * Set when the Help request is cancelled. Read and written only through setHelpCancelled and
     * isHelpCancelled; setHelpCancelled hands back the value it stored.
     */
    private boolean helpCancelled = false;

    public final ExitMenuListener createSentFolderListener() {
        return new ExitMenuListener(this);
    }

    /**
     * One-entry menu: label is paired with a new DismissListener, and colours are reset before
     * building.
     */
    public final Screen createMenu( String label ) {
        Vector labels = new Vector();
        labels.addElement( label );
        Vector handlers = new Vector();
        handlers.addElement( new DismissListener(this) );
        Menu m = new Menu();
        Menu.resetColors();
        return m.build( labels, handlers, "" );
    }

    // package-private accessors for the listeners
    static boolean setHelpCancelled(MenuHub hub, boolean val) { hub.helpCancelled = val; return val; }
    static boolean isHelpCancelled(MenuHub hub) { return hub.helpCancelled; }
}
