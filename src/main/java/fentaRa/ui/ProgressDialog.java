/*
 * Draws a coloured message bar on a dedicated pending screen and makes that screen the active one.
 * screenLayoutHelper builds the bar with a wait node, placing a pending node before it when one is
 * set, then lays out and optionally repaints; hide removes those children and shows the focused
 * screen again. All of the show methods lead to screenLayoutHelper, and showWithColor changes
 * barColor for that one call only. Exceptions from layout or removal are caught and ignored, so a
 * hide before any bar has been built does nothing.
 */
package fentaRa.ui;

import javax.microedition.lcdui.Font;

import app.ItemEventHandler;
import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.RectNode;
import app.text.TextElement;
import core.AppConfig;
import core.Listener;

//  Message bar shown over the current screen (e.g. "Please Wait...").
//  An extra node set with setPendingNode is shown above the message;
//  while it is shown, further messages go into a separate label node.

public final class ProgressDialog implements ItemEventHandler, Listener {

    private boolean cancelled = false;
    private TextElement messageText;
    private Style dialogStyle;
    /**
     * showDefault passes this to hide as its repaint flag.
     */
    public boolean autoShow = true;
    private Screen previousScreen; // screen that was focused before the bar was shown
    private ViewNode pendingNode = null;
    private ViewNode progressNode = null; // the bar
    private ViewNode pendingLabel = null; // label used while pendingNode is shown
    private ViewNode waitNode = null; // the message node
    /**
     * Background of each newly built bar; red by default and replaced only for the duration of
     * showWithColor.
     */
    private int barColor = 0xFF0000;

    public final void showDefault() {
        // Removes the current bar through hide, repainting only when autoShow is true.
        hide( autoShow );
    }

    public final void showMessage( String msg, Object data ) {
        if( null == msg ) {
            msg = "Please Wait...";
        }
        showInternal( msg, data, true );
    }

    /**
     * The old colour is restored right after layout, so only a bar built by this call uses color;
     * a call that only updates the pending label never applies it.
     */
    public final void showWithColor( String msg, Screen data, boolean flag, int color ) {
        int old = barColor;
        barColor = color;
        screenLayoutHelper( data, msg, flag );
        barColor = old;
    }

    public final void showInternal( String msg, Object data, boolean flag ) {
        // data must be a Screen or null; any other type throws ClassCastException here, before the
        // try in screenLayoutHelper is reached.
        screenLayoutHelper( (Screen)data, msg, flag );
    }

    /**
     * Installs an empty screen as app.AppState.pendingScreen; every bar lives on its root.
     */
    public ProgressDialog() {
        ViewNode root = new ViewNode( null, null );
        Screen screen = new Screen( "", AppConfig.layoutMode );
        screen.rootItem = root;
        app.AppState.pendingScreen = screen;

        dialogStyle = new Style();
        dialogStyle.padding = 3;
        dialogStyle.marginTop = 4;
        dialogStyle.marginBottom = 4;
        dialogStyle.textColor = 0xFFFFFF;
        dialogStyle.fontSize = Font.SIZE_SMALL;
    }

    public final boolean onKeyRelease( ViewNode n, int k ) {
        return false;
    }

    public final boolean onItemFocus( ViewNode n ) {
        return false;
    }

    public final boolean onKeyPress( ViewNode n, int k ) {
        return false;
    }

    public final void setPendingNode( ViewNode notePanel ) {
        pendingNode = notePanel;
    }

    private void screenLayoutHelper( Screen data, String msg, boolean flag ) {
        try {
            // A bar from an earlier call is still on the pending screen.
            if( progressNode != null ) {
                // bar already shows the pending node - just update the label
                if( progressNode.children.contains( pendingNode ) ) {
                    TextElement elem = new TextElement();
                    elem.text = msg;
                    elem.unfocusable = true;

                    // pendingLabel is reused, so repeated messages replace its text instead of
                    // stacking labels.
                    if( progressNode.children.contains( pendingLabel ) ) {
                        ((TextElement)pendingLabel.renderer).text = msg;
                    } else {
                        pendingLabel = new ViewNode( dialogStyle, elem );
                        pendingLabel.listener = this;
                        progressNode.addChild( pendingLabel );
                    }

                    // Both flags are cleared so that layoutItem measures the root and the bar
                    // again with the new or changed label.
                    app.AppState.activeScreen.rootItem.laidOut = false;
                    progressNode.laidOut = false;

                    app.AppState.activeScreen.layoutItem( null, app.AppState.activeScreen.rootItem, true );
                    AppState.mainCanvas.repaint();
                    return;
                }

                // The old bar is dropped from the pending root before a new one is added.
                if( null != previousScreen ) {
                    // clean up
                    app.AppState.pendingScreen.rootItem.children.removeAllElements();
                }
            }

            messageText = new TextElement();
            messageText.text = msg;
            messageText.unfocusable = false;
            // Also passed to removeChild when the wait node is moved behind the pending node.
            previousScreen = app.AppState.focusedScreen;

            Style barStyle = new Style();
            barStyle.bgColor = barColor;
            barStyle.outlineColor = 0xFFFFFF;
            barStyle.marginTop = AppConfig.screenHeight / 4;
            barStyle.marginLeft = 5;
            barStyle.marginRight = 5;

            // Centres the text within the bar, for example screenWidth 240 minus margins 5 and 5
            // leaves 230, so a text 100 wide gets marginLeft (230 - 100) / 2 = 65; text 230 or
            // wider falls back to 4. dialogStyle is shared, so later pending labels inherit this
            // margin.
            int textW = TextElement.measureText( dialogStyle, messageText.text );
            if( textW < ( AppConfig.screenWidth - ( barStyle.marginLeft + barStyle.marginRight ) ) ) {
                dialogStyle.marginLeft = ( ( AppConfig.screenWidth - ( ( barStyle.marginLeft + barStyle.marginRight ) ) ) - textW ) / 2;
            } else {
                dialogStyle.marginLeft = 4;
            }

            RectNode ca = new RectNode();
            ca.unfocusable = true;
            ca.cornerStyle = 1;

            progressNode = new ViewNode( barStyle, ca );
            barStyle.heightMode = 1;
            barStyle.widthMode = 2;
            progressNode.listener = this;
            progressNode.orientation = 2;

            app.AppState.pendingScreen.rootItem.addChild( progressNode );

            waitNode = new ViewNode( dialogStyle, messageText );
            waitNode.listener = this;
            progressNode.addChild( waitNode );

            // The wait node is removed and added again so that it follows the pending node in the
            // bar's children; pendingNode.style must be non-null here.
            if( pendingNode != null ) {
                progressNode.removeChild( waitNode, previousScreen );
                messageText.unfocusable = true;
                progressNode.addChild( pendingNode );
                progressNode.addChild( waitNode );
                pendingNode.style.marginTop = 3;
                pendingNode.context = data;
            }

            waitNode.context = data;
            progressNode.context = data;

            // The pending screen becomes the active screen, so the layout and repaint below apply
            // to it.
            app.AppState.activeScreen = app.AppState.pendingScreen;
            app.AppState.activeScreen.rootItem.laidOut = false;
            progressNode.laidOut = false;

            app.AppState.activeScreen.layoutItem( null, app.AppState.activeScreen.rootItem, true );

            // With flag false the bar is laid out, but no repaint is requested.
            if( true == flag ) {
                AppState.mainCanvas.repaint();
            }
        } catch( Exception ex ) {
            // ignore
        }
    }

    public final void hide( boolean flag ) {
        try {
            // The screen references set when the bar was shown are cleared before the nodes are
            // detached.
            waitNode.context = null;
            progressNode.context = null;

            progressNode.removeChild( waitNode, app.AppState.pendingScreen );

            if( pendingNode != null ) {
                progressNode.removeChild( pendingNode, app.AppState.pendingScreen );
                pendingNode.context = null;
            }

            if( pendingLabel != null ) {
                progressNode.removeChild( pendingLabel, app.AppState.pendingScreen );
            }

            app.AppState.pendingScreen.rootItem.removeChild( progressNode, app.AppState.pendingScreen );
            app.AppState.pendingScreen.setFocusItem( null );
            app.AppState.pendingScreen.painted = false;
            // Once the bar is gone the focused screen is shown again, and pendingNode and
            // pendingLabel are reset so the next message builds a plain bar.
            app.AppState.focusedScreen.show();
            pendingNode = null;
            pendingLabel = null;

            if( true == flag ) {
                AppState.mainCanvas.repaint();
            }
        } catch( Exception ex ) {
            // ignore
        }
    }
}
