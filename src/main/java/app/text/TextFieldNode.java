package app.text;

import app.ItemBase;
import app.Menu;
import app.Screen;
import app.ViewNode;
import core.AppConfig;
import fentaRa.ui.ProgressDialog;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text entry item. Edit mode swaps in an "Enter Text"/"OK" menu, the text is typed in a native
 * TextBox, and style.inputType selects the input type that is validated.
 */
public final class TextFieldNode extends ItemBase {
	
	public int width, height;

/**
	The text entered in the field.
*/
	public String text;
	Screen savedMenu;
	Screen screen;
	private Screen editMenu;
	ViewNode node;
	
	private String hint = null;

	/** The text's x and y position to be drawn  */
	private int textX, textY;
	
	private TextInputListener inputListener = null;
	int editMode = 0;

	/**
	 * Handlers are added in the same order as the menu items. The hint is kept only when it is
	 * non-null.
	 */
	public TextFieldNode(Menu m, String hintText) {
		text = "";

		Vector items = new Vector();
		Vector handlers = new Vector();
		
		inputListener = new TextInputListener(this);
		handlers.addElement(inputListener);
		handlers.addElement(new SelectionHandler(this));
		
		items.addElement("Enter Text");
		items.addElement("OK");

		editMenu = m.build(items, handlers, "");
		
		if(null != hintText) {
			hint = hintText;
		}
	}

/**
	The implementation for the layout hook.
	This computes the width and height of the field including its padding.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
  public final void onLayout(Graphics g, ViewNode node, Screen s) {
		// If padding is 0, paddingLeft + paddingRight is added; otherwise padding counts on both
		// sides. For example, width 100 with padding 3 gives 106.
		node.bounds.width = width + ((node.style.padding == 0) ? 
		(node.style.paddingLeft + node.style.paddingRight) : (2 * node.style.padding));
		
		node.bounds.height = height + ((node.style.padding == 0) ? 
		(node.style.paddingTop + node.style.paddingBottom) : (2 * node.style.padding));
	}
	
/**
	The implementation for the ItemPaint hook.
	@param g the graphics context
	@param node the node being drawn.
	@param s the screen that is being laid out.
*/
  public final boolean onPaint(Graphics g, ViewNode node, Screen s, boolean clip) {
  	try {
  	screen = s;
  	g.setFont(Font.getFont(node.style.fontFace, node.style.fontStyle, node.style.fontSize));
  	this.node = node;
  	// padding is forced to 3 on every paint. The text offset, the cursor height and the next
  	// onLayout all use 3.
  	this.node.style.padding = 3;
  	
		this.node.bounds.max.x = this.node.bounds.min.x + width;
		this.node.bounds.max.y = this.node.bounds.min.y + height;
		
		if (true == clip) {
			if (false == this.node.bounds.isVisibleInNode(this.node.parent, clip)) {
				return false;
     	}
		}
		else {
			if (false == this.node.bounds.isVisibleInBounds(this.node.parent.bounds)) {
				return false;
			}
		}
		
		// The fill colour is applied without checking for -1, so this field is always filled.
		g.setColor(this.node.style.bgColor);
			
		if (s != null && s.focusItem == this.node) {
			if (-1 != this.node.style.highlightColor) {
				g.setColor(this.node.style.highlightColor);
			}
		}

		// boxShape 2 selects rounded corners with a 15 px arc.
		if (this.node.style.boxShape == 2) {
			g.fillRoundRect(this.node.bounds.min.x , this.node.bounds.min.y , width , height, 15, 15);
		}
		else {
			g.fillRect(this.node.bounds.min.x , this.node.bounds.min.y , width , height);
		}
		
		textX = this.node.bounds.min.x + this.node.style.padding;
		textY = this.node.bounds.min.y + this.node.style.padding;
	
		String mask_string = text;
		int textWidth = 0;
		// Password type: one '*' is drawn per character, and the cursor is placed after the masked
		// string.
		if (this.node.style.inputType == 5) {//For Password node
		    mask_string =  "";
		    for(int i =0; i < text.length(); i++) {
		        mask_string += "*";
		    }
		    
		    textWidth = g.getFont().stringWidth(mask_string);
		}
		else {
			// The whole drawn text is measured, so the cursor follows it.
			for(int i =0; i < text.length(); i++) {
				textWidth += g.getFont().charWidth(text.charAt(i));
			}
		}
	
		g.setColor(node.style.textColor);

		// An empty field shows the hint in italics. The cursor still uses textWidth, which stays 0
		// here.
		if(null != hint && 0 == text.length()) {
			g.setColor(2301728);

					g.setFont(Font.getFont(node.style.fontFace, Font.STYLE_ITALIC, node.style.fontSize));

			mask_string = hint;
		}
		
		g.drawString(mask_string, textX, textY, Graphics.TOP | Graphics.LEFT);
			
		// The cursor is drawn only in edit mode. It spans the field height minus padding on both
		// sides and 2 px.
		if(0 !=editMode) {
			// Draw the cursor after the text
			int drawLoc = textX + textWidth;
			g.setColor(16777215);
			g.drawLine(drawLoc, textY, drawLoc,textY + (height - ((2 * this.node.style.padding) + 2)));
		}
  	} catch (Exception e) {
  	}
		
		return true;
	}
	
/**
	The implementation for the ItemKey hook.
	@param keyCode event code
	@return TRUE if the key event is handled.
*/
  public final boolean onKey(int keyCode) {
  	
  	if(5 == keyCode && null == inputListener) {
  		editMode = editMode ^ 1;
  		
  		if (0 == editMode) {
				if (validate(node)) {
					if (node.action != null) {
						node.action.onItemChanged(node);
					}
					screen.focusItem.context = savedMenu;
					
				}
			} else {
				screen.focusItem.context = editMenu;
			}
		}
		
  	if(0 == editMode) {
  		return false;
  	}
  	else {
  		// In edit mode, any key other than 1, 2, 3, 4, 6 and 7 opens the text box. Key 5 is passed
  		// because the listener acts only on 5 or 7.
  		if((2 != keyCode) && (4 != keyCode) && (3 != keyCode) && (1 != keyCode) && (7 != keyCode) && (6 != keyCode) && (null != inputListener)) {
  			inputListener.onKeyPress(null, 5);
  		}
  	}
 		return false;
 	}

/**
	Validates the text; if it is valid, notifies the node's action and restores the saved context.
	@return TRUE if the text is not valid.
*/
  public final boolean holdsFocus() {  		

  	// Valid text notifies the action, restores the context saved by onFocus and returns false.
  	// Invalid text returns true and leaves the edit menu in place.
  	if (validate(node)) {
  		if (node.action != null) {
				node.action.onItemChanged(node);
			}
			screen.focusItem.context = savedMenu;
			return false;
  	} else {
  		return true;
  	}
	}	
	
	// Enters edit mode and shows the edit menu
	public final boolean onFocus() {
  	
		try{
			// screen is assigned only in onPaint. Before the first paint this throws, the
			// exception is swallowed, and editMode stays unchanged.
			savedMenu = screen.focusItem.context;	
			screen.focusItem.context = editMenu;
	  	editMode = 1;
		} catch (Exception e) {
			
		}
		
		return true;
 	}
 	
 	// The input type: 1 and 2 plain, 3 e-mail, 4 mobile number, 5 password
 	boolean validate(ViewNode node) {
 		if ((1 == node.style.inputType) || (2 == node.style.inputType)) {
 			return true;
 		} else if (node.style.inputType == 3) {
 			
 			int atIndex = text.indexOf('@');
 			int dotIndex = text.lastIndexOf('.');
 			int spaceIndex = text.indexOf(' ');
			int lastIndex = text.length() - 1;
			if ((!text.equals("")) && ((atIndex < 1) || (dotIndex <= (atIndex + 1)) || (dotIndex == lastIndex) || (spaceIndex != -1))) {
				((ProgressDialog) AppConfig.dialog).showInternal(" Please enter correct Email address", buildCancelMenu(), true);
				return false;
			}
			return true;
		} else if (node.style.inputType == 4) {
			// Mobile number: empty text passes and fewer than 10 characters fail. With an empty
			// prefix, the prefix test always matches and the remainder is the whole text.
			String prefix = "";
			int length = text.length();//length of text in mobile number field
			int prefixLength = prefix.length();
			
			if (length < 10 && length!=0) {
				((ProgressDialog) AppConfig.dialog).showInternal(" Please enter valid mobile number", buildCancelMenu(), true);
				return false;
			} else if (length >=10) {
			String equal = this.text.substring(0,prefixLength);
			if(equal.equals(prefix)){
				String number = this.text.substring(prefixLength,length);
				int numberLength = number.length();
				if (numberLength< 10) {
					
				((ProgressDialog) AppConfig.dialog).showInternal(" Please enter valid mobile number", buildCancelMenu(), true);
						return false;
				}
			} else {
					
				((ProgressDialog) AppConfig.dialog).showInternal(" Please enter valid mobile number", buildCancelMenu(), true);
					return false;	
			}
		}
		return true;
		
		} else if (node.style.inputType == 5) {
			return true;
		}
		// Unknown input types fail validation without showing a message.
		return false;
	}
	
	
	/**
	 * Builds the single "Cancel" menu for validation messages; its handler hides the dialog.
	 */
	private Screen buildCancelMenu() {
	Vector actions = new Vector();
	actions.addElement("Cancel");
	Vector handlers = new Vector();
	handlers.addElement(new SubmitListener(this));
	Menu menu = new Menu();
	return menu.build(actions, handlers, "");
	}
}
