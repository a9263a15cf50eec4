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
	The implementation for the layout hook.
	This computes the width and height of the rectangle.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
  public final void onLayout(Graphics g, ViewNode node, Screen s) {
		// The explicit width is used only when it is non-zero and heightMode <= 0; otherwise the
		// width laid out by the parent is adopted. heightMode gates the width, as written.
		if (0 != width && node.style.heightMode <= 0) {
			node.bounds.width = width + ((node.style.padding == 0) ? 
			(node.style.paddingLeft + node.style.paddingRight) : (2 * node.style.padding));
		}
		else {
			width = node.bounds.width;
		}
		
		// Height follows the same rule, gated by widthMode.
		if (0 !=height && node.style.widthMode <= 0) {
			node.bounds.height = height + ((node.style.padding == 0) ? 
			(node.style.paddingTop + node.style.paddingBottom) : (2 * node.style.padding));
		}
		else {
			height = node.bounds.height;
		}
	}
	
/**
	The implementation for the ItemPaint hook.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
  public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean clip) {
		
		// The corners come from the width and height settled in onLayout, so onLayout must run before
		// onPaint.
		node.bounds.max.y = node.bounds.min.y + height;
		node.bounds.max.x = node.bounds.min.x + width;
		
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
			g.setColor(node.style.bgColor);
		
			if ( -1 == node.direction ) {
				node.bounds.max.x += width; 
				node.bounds.min.y = node.bounds.max.y - height;
			}
		
			// A colour of -1 means no fill or no outline. Both can be drawn, each on its own.
			if (node.style.bgColor != -1) {
				g.setColor(node.style.bgColor);
				// cornerStyle 0 draws square corners; any other value rounds them with a 10 px
				// arc.
				if(0 == cornerStyle) {
				g.fillRect(node.bounds.min.x , node.bounds.min.y , width , height);
				}
				else {
				g.fillRoundRect(node.bounds.min.x , node.bounds.min.y , width , height, 10, 10);
				}
			}
		
			if (node.style.outlineColor != -1) {
				g.setColor(node.style.outlineColor);
				if(0 == cornerStyle) {
				g.drawRect(node.bounds.min.x , node.bounds.min.y , width , height);
				}
				else {
				g.drawRoundRect(node.bounds.min.x , node.bounds.min.y , width , height, 10, 10);
				}
			}
	
		} catch (Exception e) {
		}
		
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
