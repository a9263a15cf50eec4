package fentaRa.ui;

import app.Menu;
import app.Screen;
import java.util.Vector;

//  Holds the shared listeners used by the soft key menus of the app.

public final class MenuHub {

    public SettingsMenuListener inboxMenu = new SettingsMenuListener(this);
    public RequestSenderListener m_sent = new RequestSenderListener(this);
    public SyncWaitListener m_help = new SyncWaitListener(this);
    public FocusEventForwarder m_pref = new FocusEventForwarder(this);
    public ProfileInfoListener m_exit = new ProfileInfoListener(this);
    /**
     * Read and written only through setReady and isReady; setReady hands back the value it stored.
     */
    private boolean ready = false;

    public final ExitMenuListener createPanel() {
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
    static boolean setReady(MenuHub hub, boolean val) { hub.ready = val; return val; }
    static boolean isReady(MenuHub hub) { return hub.ready; }
}
