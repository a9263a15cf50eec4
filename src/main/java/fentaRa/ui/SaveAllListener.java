package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

/**
 * Listener that restores the panels of the main form.
 * 
 */
final class SaveAllListener implements ItemEventHandler {

    /**
     * Main form owner of this listener
     */
    private final MainForm owner;

    /**
     * Constructor of the save all listener
     * 
     * @param form
     *            Main form instance
     */
    SaveAllListener(MainForm form) {
        this.owner = form;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyPress(ViewNode item, int keyCode) {
        MainForm.getMenuPanel(owner).removeChild(MainForm.getDetailPanel(owner), owner.screen);
        MainForm.getMenuPanel(owner).addChild(MainForm.getAppInfoPanel(owner));
        MainForm.getMenuPanel(owner).addChild(MainForm.getVendorPanel(owner));
        MainForm.getMenuPanel(owner).addChild(MainForm.getVersionPanel(owner));
        MainForm.getMenuPanel(owner).addChild(MainForm.getListPanel(owner));
        owner.rootPanel.laidOut = false;
        MainForm.getMenuPanel(owner).laidOut = false;

        // Update the layout
        owner.screen.layoutItem(null, owner.rootPanel, true);
        owner.screen.setFocusItem(MainForm.getSelectedItem(owner));
        owner.screen.painted = true;

        return true;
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
     */
    @Override
    public boolean onKeyRelease(ViewNode item, int keyCode) {
        return false;
    }

}
