/*
 * Draws an Image item whose layout box is the image size plus padding. onLayout sets that size;
 * onPaint sets the corners from the image size, may centre the image in its parent, skips painting
 * when not visible, draws the image and adds a two-pixel frame in the background colour while
 * focused.
 */
package app.text;

import app.ItemBase;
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

	public final void onLayout(Graphics g, ViewNode node, Screen s) {

		try {
			// If padding is 0, paddingLeft + paddingRight is added; otherwise padding counts on
			// both sides. A 40 px image with padding 4 gives 48.
			node.bounds.width = image.getWidth() + (	node.style.padding == 0 ? node.style.paddingLeft + node.style.paddingRight : 2 * node.style.padding );
		
			node.bounds.height = image.getHeight() + (node.style.padding == 0 ? node.style.paddingTop + node.style.paddingBottom : 2 * node.style.padding);
		} catch (Exception e) {
		}
	}
	
	public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean clip) {
		try {
			node.bounds.max.x = node.bounds.min.x + image.getWidth();
			node.bounds.max.y = node.bounds.min.y  + image.getHeight();
			
			
			// x is assigned inside the condition. A 100 px wide parent and a 40 px image give x =
			// 30, and a negative x skips centring.
			int x;
			// Centre the image inside its parent
			if (node.style.align == 2 && (node.parent != null) && ((x = (node.parent.bounds.max.x - node.parent.bounds.min.x - image.getWidth()) / 2) >= 0)) {
				node.bounds.min.x = node.parent.bounds.min.x + x;
				node.bounds.max.x = node.bounds.min.x + image.getWidth();
			}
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
			if (null != image) {
				g.drawImage(image, node.bounds.min.x, node.bounds.min.y, Graphics.TOP | Graphics.LEFT);
			}
			if (s != null && s.focusItem == node) {
				g.setColor(node.style.bgColor);
				// i = 1 then 0 draws two nested rectangles one pixel apart.
				for (int i = 1; i >= 0; i--) {
					g.drawRect(node.bounds.min.x - i, node.bounds.min.y - i, image.getWidth() + i, image.getHeight() + i);
				}
			}
		} catch (Exception e) {
		}
		// Reached also after a swallowed exception, so a failed paint still reports true.
		return(true);
	}

	public final boolean onFocus() {
		return false;
	}
	
	public final boolean onKey(int keyCode) {
		return false;
	}
}
