/*
 * Draws the app's screens and turns device key and pointer events into actions for them. Keys are
 * mapped through GameCanvas.mapKeyCode and sent either to the active screen or to the menu
 * attached to its focused item. Press, drag and release share pointerX, pointerY, pressedNode,
 * dragNode and pressedMode, so a press must come before the drag and release that read them. Each
 * paint draws the focused screen, then any pending screen, then the focused item's menu on top.
 * The first paint also records the display size and font in AppConfig.
 */
package fentaRa.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.GameCanvas;
import app.ViewNode;
import app.text.RectNode;
import core.AppConfig;

public final class MainCanvas extends Canvas {
    private static boolean repaintPending;
    /**
     * Last accepted pointer position, passed to dragItem as the previous point of a drag and reset
     * to 0 on release.
     */
    private int pointerX;
    private int pointerY;
    /**
     * Node being dragged: the pressed node's parent, then whatever dragItem returns, cleared on
     * release. paint passes it to the focused screen.
     */
    private ViewNode dragNode;
    private ViewNode pressedNode;
    /**
     * Action handed to releaseItem: 5 for a press on the screen or after any drag, otherwise the
     * open menu's last action.
     */
    private int pressedMode;

    public MainCanvas() {
        this.pointerX = 0;
        this.pointerY = 0;
        this.dragNode = null;
        this.pressedNode = null;
    }

    protected final void keyPressed(final int keyCode) {
        try {
            final int gameAction = getGameAction(keyCode);
            final int lastAction = GameCanvas.mapKeyCode(keyCode, gameAction);
            app.AppState.activeScreen.setLastAction(lastAction);
            // Actions 6 and 7, and any key while options are open, go to the focused item's menu
            // instead, and are dropped when it has none.
            if (lastAction != 6 && lastAction != 7 && !app.AppState.focusedScreen.optionsOpen) {
                app.AppState.activeScreen.forwardKey(lastAction);
            }
            else if (app.AppState.activeScreen.focusItem.context != null) {
                app.AppState.activeScreen.focusItem.context.handleKey(lastAction);
            }
            // With messageTarget at 1, every key skips the repaint. Otherwise only the first key
            // after repaintOnKey was cleared skips it, because that key sets repaintOnKey back to true.
            if (AppState.messageTarget == 1 || false == AppState.repaintOnKey) {
                AppState.repaintOnKey = true;
                return;
            }
            repaint();
            serviceRepaints();
        }
        catch (Exception ex) {
        }
    }

    protected final void pointerPressed(final int pointerX, final int pointerY) {
        try {
            // An open menu gets the pointer first
            if (null != app.AppState.activeScreen.focusItem.context) {
                // A hit inside the menu records the node, its parent as drag node and the menu's
                // last action as mode, then skips the screen lookup.
                this.pressedNode = app.AppState.activeScreen.focusItem.context.selectItemAt(pointerX, pointerY, 5);
                if (this.pressedNode != null) {
                    this.dragNode = this.pressedNode.parent;
                    this.pointerX = pointerX;
                    this.pointerY = pointerY;
                    this.pressedMode = app.AppState.activeScreen.focusItem.context.getLastAction();
                    repaint();
                    serviceRepaints();
                    return;
                }
            }
            this.pressedMode = 5;
            this.pressedNode = app.AppState.activeScreen.selectItemAt(pointerX, pointerY, 5);
            if (this.pressedNode != null) {
                // With no hit, dragNode keeps what it held, which is null after a release.
                this.dragNode = this.pressedNode.parent;
            }
            this.pointerX = pointerX;
            this.pointerY = pointerY;
            repaint();
            serviceRepaints();
        }
        catch (Exception ex) {
        }
    }

    protected final void pointerDragged(final int pointerX, final int pointerY) {
        this.pressedMode = 5;
        // Moving cancels the press, so a release after a drag reports no pressed node.
        this.pressedNode = null;
        this.dragNode = app.AppState.focusedScreen.dragItem(pointerX, pointerY, this.pointerX, this.pointerY, this.dragNode);
        // When dragItem returns null the stored position is not advanced, so the next drag still
        // measures from the last accepted point.
        if (null == this.dragNode) {
            return;
        }
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        repaint();
        serviceRepaints();
    }

    protected final void pointerReleased(final int x, final int y) {
        try {
            // The screen decides what the gesture means from the node, drag node and mode gathered
            // since the press.
            app.AppState.focusedScreen.releaseItem(this.pressedNode, this.dragNode, this.pressedMode);
            this.pointerX = 0;
            this.pointerY = 0;
            this.dragNode = null;
            repaint();
            serviceRepaints();
        }
        catch (Exception ex) {
        }
    }

    public final void paint(final Graphics graphics) {
        synchronized (graphics) {
            try {
                try {
                    // First paint: read the display metrics
                    if (AppConfig.font == null) {
                        AppConfig.hasPointer = this.hasPointerEvents();
                        if (!AppConfig.hasPointer) {
                            AppConfig.hasPointer = this.hasPointerMotionEvents();
                        }
                        AppConfig.screenHeight = this.getHeight();
                        AppConfig.screenWidth = this.getWidth();
                        AppConfig.fontHeight = graphics.getFont().getHeight();
                        AppConfig.font = graphics.getFont();
                        // Screens taller than 500 pixels use twice the font height per item,
                        // others add 5 pixels. A 16-pixel font gives 32 and 21 respectively.
                        if (AppConfig.screenHeight > 500) {
                            AppConfig.itemHeight = AppConfig.fontHeight << 1;
                        }
                        else {
                            AppConfig.itemHeight = AppConfig.fontHeight + 5;
                        }
                        // This runs once, since font is set just above and the block is entered
                        // only while it is null.
                        new LoadingScreen(null);
                        AppState.mainCanvas.refresh();
                    }
                }
                catch (Exception ex) {}
                // After sizeChanged toggles AppConfig.layoutMode on a pointer device, the root's
                // first child is resized to the full width and to the height minus one item (320 -
                // 21 = 299), then laid out again before painting.
                if (app.AppState.focusedScreen.layoutMode != AppConfig.layoutMode && AppConfig.hasPointer) {
                    final RectNode rectNode = (RectNode) ((ViewNode)app.AppState.focusedScreen.rootItem.children.elementAt(0)).renderer;
                    rectNode.height = AppConfig.screenHeight - AppConfig.itemHeight;
                    rectNode.width = AppConfig.screenWidth;
                    app.AppState.focusedScreen.layoutMode = AppConfig.layoutMode;
                    app.AppState.focusedScreen.layoutItem(graphics, app.AppState.focusedScreen.rootItem, false);
                }
                if (null != app.AppState.focusedScreen) {
                    app.AppState.focusedScreen.paintItem(graphics, app.AppState.focusedScreen.rootItem, this.dragNode);
                }
                if (null != app.AppState.pendingScreen) {
                    app.AppState.pendingScreen.paintItem(graphics, app.AppState.pendingScreen.rootItem, null);
                }
                // The menu is laid out again only when its layout mode differs from the screen's,
                // and only on pointer devices.
                if (null != app.AppState.activeScreen.focusItem.context && AppConfig.hasPointer && app.AppState.activeScreen.focusItem.context.menu.getLayoutMode() != app.AppState.focusedScreen.layoutMode && AppConfig.hasPointer) {
                    app.AppState.activeScreen.focusItem.context.menu.layout(AppConfig.layoutMode);
                }
                if (null != app.AppState.activeScreen.focusItem.context) {
                    app.AppState.activeScreen.focusItem.context.paintItem(graphics, app.AppState.activeScreen.focusItem.context.rootItem, null);
                }
            }
            catch (Exception ex) {}
        }
    }

    public final void refresh() {
        // When another displayable is current, switching back to mainCanvas takes the place of
        // the repaint.
        if (!AppState.mainCanvas.isShown()) {
            AppConfig.display.setCurrent(AppState.mainCanvas);
            return;
        }
        repaint();
        serviceRepaints();
    }

    protected final void sizeChanged(final int width, final int height) {
        try {
            // Swap the stored dimensions and layout when the screen is rotated
            if (AppConfig.hasPointer && AppConfig.screenWidth == height) {
                if (AppConfig.screenHeight == width) {
                    AppConfig.screenHeight = height;
                    AppConfig.screenWidth = width;
                    AppConfig.layoutMode = ((AppConfig.layoutMode == 1) ? 2 : 1);
                }
            }
        }
        catch (Exception ex) {}
    }

    static {
        MainCanvas.repaintPending = false;
    }
}
