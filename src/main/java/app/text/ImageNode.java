package app.text;

import app.ItemBase;
import app.Point;
import app.Screen;
import app.ViewNode;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageNode extends ItemBase {
	
	
	public Image image;

/**
	Default constructor
*/
	public ImageNode() {
	}

	/**
	 * With a null image, getWidth throws, the exception is swallowed, and the bounds keep their
	 * previous size.
	 */
	public final void onDraw(Graphics g, ViewNode node, Screen s) {

		try {
			node.bounds.zOrder = image.getWidth() + (	node.style.paddingLeft == 0 ? node.style.paddingRight + node.style.paddingTop : 2 * node.style.paddingLeft );
		
			node.bounds.slot = image.getHeight() + (node.style.paddingLeft == 0 ? node.style.spacingBefore + node.style.spacingAfter : 2 * node.style.paddingLeft);
		} catch (Exception e) {
		}
	}
	
	public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean paintPrev) {
		new Point();
		try {
			node.bounds.max.pointX = node.bounds.min.pointX + image.getWidth();
			node.bounds.max.pointY = node.bounds.min.pointY  + image.getHeight();
			
			
			int x;
			// Centre the image inside its parent
			if (node.style.layoutMode == 2 && (node.parent != null) && ((x = (node.parent.bounds.max.pointX - node.parent.bounds.min.pointX - image.getWidth()) / 2) >= 0)) {
				node.bounds.min.pointX = node.parent.bounds.min.pointX + x;
				node.bounds.max.pointX = node.bounds.min.pointX + image.getWidth();
			}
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
			if (null != image) {
				g.drawImage(image, node.bounds.min.pointX, node.bounds.min.pointY, Graphics.TOP | Graphics.LEFT);
			}
			if (s != null && s.focusItem == node) {
				g.setColor(node.style.bgColor);
				// The focus frame is two rectangles, 1 px and 0 px outside the image, drawn in the
				// background colour.
				for (int i = 1; i >= 0; i--) {
					g.drawRect(node.bounds.min.pointX - i, node.bounds.min.pointY - i, image.getWidth() + i, image.getHeight() + i);
				}
			}
		} catch (Exception e) {
		}
		return(true);
	}

	public final boolean canScroll() {
		return false;
	}
	
	public final boolean onKey(int keyCode) {
		return false;
	}
}
