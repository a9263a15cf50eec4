package app.text;

import app.ItemBase;
import app.Screen;
import app.ViewNode;

import javax.microedition.lcdui.Graphics;

/**
The primitive node that draws a rectangle
*/
public final class RectNode extends ItemBase {

/** The width */
	public int width = 0;
  
/** the height */	
		public int height = 0;
	
	public int cornerStyle = 0;
  
/**
    Default constructor
*/
    public RectNode() {
        super();
    }

/**
	The implementation for the ItemDraw hook.
	This computes the width and height of the rectangle.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
  public final void onDraw(Graphics g, ViewNode node, Screen s) {
		// The explicit width is used only when it is non-zero and maxHeight <= 0; otherwise the
		// width laid out by the parent is adopted. maxHeight gates the width, as written.
		if (0 != width && node.style.maxHeight <= 0) {
			node.bounds.zOrder = width + ((node.style.paddingLeft == 0) ? 
			(node.style.paddingRight + node.style.paddingTop) : (2 * node.style.paddingLeft));
		}
		else {
			width = node.bounds.zOrder;
		}
		
		// Height follows the same rule, gated by minHeight.
		if (0 !=height && node.style.minHeight <= 0) {
			node.bounds.slot = height + ((node.style.paddingLeft == 0) ? 
			(node.style.spacingBefore + node.style.spacingAfter) : (2 * node.style.paddingLeft));
		}
		else {
			height = node.bounds.slot;
		}
	}
	
/**
	The implementation for the ItemPaint hook.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
  public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean paintPrev) {
		
		// The corners come from the width and height settled in onDraw, so onDraw must run before
		// onPaint.
		node.bounds.max.pointY = node.bounds.min.pointY + height;
		node.bounds.max.pointX = node.bounds.min.pointX + width;
		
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
			g.setColor(node.style.bgColor);
		
			if ( -1 == node.direction ) {
				node.bounds.max.pointX += width; 
				node.bounds.min.pointY = node.bounds.max.pointY - height;
			}
		
			// A colour of -1 means no fill or no outline. Both can be drawn, each on its own.
			if (node.style.bgColor != -1) {
				g.setColor(node.style.bgColor);
				// cornerStyle 0 draws square corners; any other value rounds them with a 10 px
				// arc.
				if(0 == cornerStyle) {
				g.fillRect(node.bounds.min.pointX , node.bounds.min.pointY , width , height);
				}
				else {
				g.fillRoundRect(node.bounds.min.pointX , node.bounds.min.pointY , width , height, 10, 10);
				}
			}
		
			if (node.style.outlineColor != -1) {
				g.setColor(node.style.outlineColor);
				if(0 == cornerStyle) {
				g.drawRect(node.bounds.min.pointX , node.bounds.min.pointY , width , height);
				}
				else {
				g.drawRoundRect(node.bounds.min.pointX , node.bounds.min.pointY , width , height, 10, 10);
				}
			}
	
		} catch (Exception e) {
		}
		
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
