package app.text;

import app.ItemBase;
import app.Screen;
import app.Style;
import app.ViewNode;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tab header showing an image and a label. The selected or focused tab is drawn as a highlighted
 * box that opens into the content below.
 */
public final class TabNode extends ItemBase {
	
	
	private Image image;
	private String label;
	private int highlightColor = 0x00F5EDE3;
	private int borderColor = 	0x004AC0F2;
	private Style style = new Style();
	/**
	 * This value is static, so all tabs share it and the last onLayout sets it.
	 */
	private static int tabHeight = 0;
	private Style contentStyle;


/**
	Default constructor
*/

	public TabNode() {
	}

/**
	Creates the view node that shows the tab's image.
*/

 public final ViewNode createNode(Image image, String label) {
 	this.label = label;
 	this.image = image;
 	style.fontSize = Font.SIZE_SMALL;
 	style.fontStyle = Font.STYLE_PLAIN;
 	contentStyle = new Style();
 	ImageNode imageNode = new ImageNode();
 	imageNode.unfocusable = true;
	imageNode.image = image;
	// The content node's marginTop is set from tabHeight in onLayout, so content starts below the
	// tab strip.
	ViewNode vn = new ViewNode(contentStyle, imageNode);
	vn.text = "ImageNodeFor Tab" + label;
	return vn;
 	}

/**
	The implementation for the layout hook.
	This computes the width and height of the tab from its image.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
	public final void onLayout(Graphics g, ViewNode node, Screen s) {
		node.bounds.width = image.getWidth() + (	node.style.padding == 0 ? node.style.paddingLeft + node.style.paddingRight : 2 * node.style.padding );
		// For a 32 px image, tabHeight is 24 and the node height is 32 + padding + 24.
		tabHeight = 3 * image.getHeight() / 4;
		contentStyle.marginTop = tabHeight;
		node.bounds.height = image.getHeight() + (node.style.padding == 0 ? node.style.paddingTop + node.style.paddingBottom : 2 * node.style.padding) + tabHeight;
	}
	
/**
	The implementation for the ItemPaint hook.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
	public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean clip) {
		
		// pad is a quarter of the image height: for a 32 px image it is 8, and the highlight box
		// height is 32 + 24 - 8 = 48.
		int pad = image.getHeight() / 4;
		node.bounds.max.x = node.bounds.min.x + image.getWidth();
		node.bounds.max.y = node.bounds.min.y  + node.bounds.height ;
  	g.setFont(Font.getFont(style.fontFace, style.fontStyle, style.fontSize));
		Font f = g.getFont();
		
		int tabWidth = 0;
		for(int i =0; i < label.length(); i++) {
			tabWidth += f.charWidth(label.charAt(i));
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
		
		try{
			// A tab is highlighted when the parent's userData refers to it (the selected tab) or
			// when it has focus. Any exception here makes the paint return false.
			if (((ViewNode)node.parent.userData) == node || node == s.focusItem) {
			g.setColor(highlightColor);

			
			int x = node.bounds.min.x - 2;
			int y = node.parent.bounds.min.y  + pad;
			// The box runs from 2 px left of the image to past the label, which is drawn 4 px
			// after the image. An image 32 wide and a label 40 wide give 80.
			int w = image.getWidth() + tabWidth + 8;
			int h = image.getHeight() + tabHeight  - pad;
			
			g.fillRect(x , y, w, h);
			
			g.setColor(borderColor);
			g.drawRect(x , y, w, h);
			
			g.setColor(0);
			g.drawString(label, node.bounds.max.x + 4, node.bounds.min.y + tabHeight , Graphics.TOP | Graphics.LEFT);
		
			g.setColor(borderColor);
			g.drawLine(node.parent.bounds.min.x, node.parent.bounds.max.y,node.parent.bounds.max.x, node.parent.bounds.max.y);

			
			g.setColor(highlightColor);
			// The highlight colour is drawn over the border line under the selected tab, so that
			// tab appears joined to the content.
			g.drawLine(x, node.parent.bounds.max.y, node.bounds.min.x + 6 + image.getWidth() + tabWidth, node.parent.bounds.max.y);
			// The bounds are widened to cover the label. They do not grow across paints, because
			// bottomRight is rebuilt at the start of each paint.
			node.bounds.max.x += 8 + tabWidth ;
			
			}
		}catch (Exception e) {
			return(false);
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
