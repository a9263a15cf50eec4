package app.text;

import app.ItemBase;
import app.Screen;
import app.ViewNode;

import javax.microedition.lcdui.Graphics;

/**
 * Item that draws a circle inside a square whose side is 2 * radius, filled and/or outlined
 * according to the node's style.
 */
public final class CircleNode extends ItemBase {

/**
	The radius of the circle; the drawn width and height are twice this value.
*/

	public int radius = 0;

/**
	Default constructor
*/

	public CircleNode() {
		super();
	}

/**
	The implementation for the layout hook.
	This computes the width and height of the circle from its radius.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
	public final void onLayout(Graphics g, ViewNode node, Screen s) {
		// The layout size is a square of side 2 * radius with no padding added; a radius of 10
		// gives a 20 x 20 box.
		node.bounds.width = 2 * radius;
		node.bounds.height = 2 * radius; 
		
	}
	
/**
	The implementation for the ItemPaint hook.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
	public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean clip) {
		
		// The bottom-right corner is rebuilt from the current top-left on every paint, so the
		// visibility test below sees where the node is now.
		node.bounds.max.y = node.bounds.min.y + 2 * radius;
		node.bounds.max.x = node.bounds.min.x + 2 * radius;
		
		if (true == clip) {
			if (false == node.bounds.isVisibleInNode(node.parent, clip)) {
				return false;
     	}
		}
		else {
			if (false == node.bounds.isVisibleInBounds(node.parent.bounds)) {
				return false;
			}
		}
		try {

	
			// A colour of -1 means "not set": no fill is drawn. The highlight colour replaces the
			// fill only while this node has focus.
			if ((-1) != node.style.bgColor) {
				g.setColor(node.style.bgColor);
					
				if (s != null && s.focusItem == node) {
					if (-1 != node.style.highlightColor) {
						g.setColor(node.style.highlightColor);
					}
				}
		
				g.fillArc(node.bounds.min.x , node.bounds.min.y , 2 * radius , 2 * radius, 0, 360);
				
			}

			if ( -1 != node.style.outlineColor ) {
				g.setColor(node.style.outlineColor);
				g.drawArc(node.bounds.min.x , node.bounds.min.y , 2 * radius , 2 * radius, 0, 360);
			}

	
	}	catch (Exception e) { }
		
		// Returns true even if drawing threw. False only means the node lies outside its parent.
		return(true);
	}

	public final boolean onFocus() {
		return false;
	}
	
/**
	The implementation for the ItemKey hook.
	@param keyCode event code
	@return TRUE if the key event is handled.
*/
	public final boolean onKey(int keyCode) {
		return false;
	}
}
