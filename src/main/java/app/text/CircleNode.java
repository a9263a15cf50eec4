package app.text;

import app.ItemBase;
import app.Point;
import app.Screen;
import app.ViewNode;

import javax.microedition.lcdui.Graphics;

/**
 * Item that draws a circle inside a square whose side is 2 * diameter, filled and/or outlined
 * according to the node's style.
 */
public final class CircleNode extends ItemBase {

/**
	The radius of the circle; the drawn width and height are twice this value.
*/

	public int diameter = 0;

/**
	Default constructor
*/

	public CircleNode() {
		super();
	}

/**
	The implementation for the ItemDraw hook.
	This computes the width and height of the circle from its radius.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
	public final void onDraw(Graphics g, ViewNode node, Screen s) {
		// The layout size is a square of side 2 * diameter with no padding added; a diameter of 10
		// gives a 20 x 20 box.
		node.bounds.zOrder = 2 * diameter;
		node.bounds.slot = 2 * diameter; 
		
	}
	
/**
	The implementation for the ItemPaint hook.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
	public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean paintPrev) {
		
		// The bottom-right corner is rebuilt from the current top-left on every paint, so the
		// visibility test below sees where the node is now.
		node.bounds.max.pointY = node.bounds.min.pointY + 2 * diameter;
		node.bounds.max.pointX = node.bounds.min.pointX + 2 * diameter;
		
		if (true == paintPrev) {
			if (false == node.bounds.isVisibleInNode(node.parent, paintPrev)) {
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
		
				g.fillArc(node.bounds.min.pointX , node.bounds.min.pointY , 2 * diameter , 2 * diameter, 0, 360);
				
			}

			if ( -1 != node.style.outlineColor ) {
				g.setColor(node.style.outlineColor);
				g.drawArc(node.bounds.min.pointX , node.bounds.min.pointY , 2 * diameter , 2 * diameter, 0, 360);
			}
			
			Point p = new Point();
			p.pointX = node.bounds.max.pointX + 2 * diameter;
			p.pointY = node.bounds.max.pointY + 2* diameter;
	
	}	catch (Exception e) { }
		
		// Returns true even if drawing threw. False only means the node lies outside its parent.
		return(true);
	}

	public final boolean canScroll() {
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
