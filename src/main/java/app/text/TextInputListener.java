package app.text;

import app.AppState;
import app.ItemEventHandler;
import app.Style;
import app.ViewNode;
import core.AppConfig;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Opens a native TextBox for the focused text field and copies the entered string back when OK is
 * chosen.
 */
final class TextInputListener implements ItemEventHandler, CommandListener {
	
	private final TextFieldNode field;
	private TextFieldNode owner;
	private TextBox textBox;
	private Command okCommand;
	
	TextInputListener(TextFieldNode outer) {
		field = outer;
	}
/**
	The listener for the ItemEvent for key press hook.
	@param eventNode the ViewNode for which this event occurred.
	@param key the key
	@return TRUE if the event is consumed.
*/
	public final boolean onKeyPress(ViewNode eventNode, int key) {
		// Only keys 5 and 7 open the box; other keys are not consumed.
		if(7 != key && 5 != key ) {
			return false;
		}
		else {
			// The target is the currently focused item, which may differ from the field this
			// listener was built for.
			ViewNode n = field.screen.focusItem;
			Style myStyle = n.style;
			owner = (TextFieldNode)n.renderer;
			if(myStyle.inputType == 4) { // 4 for Phone number
				// The box allows up to 100 characters. Its constraint follows the input type: 4 is
				// phone number, 5 is password, and anything else is free text.
				textBox = new TextBox("Enter Phone number", owner.text, 100, TextField.PHONENUMBER);  
			
			}
			else if(myStyle.inputType == 5){
				textBox = new TextBox("Enter Password", owner.text, 100, TextField.PASSWORD);
			}
			else {
				textBox = new TextBox("Enter text", owner.text, 100, TextField.ANY);
			}
			
			// One OK command is reused across boxes, so the identity check in commandAction keeps
			// matching.
			if(null == okCommand) {
				okCommand = new Command("OK", Command.ITEM, 1);
			}
		
			textBox.addCommand(okCommand);
			AppConfig.display.setCurrent(textBox);
			textBox.setCommandListener(this);
		}
		
		return true;
	}

/**
	The listener for the ItemEvent for item gaining focus hook.
	@param eventNode the ViewNode for which this event occurred.
	@return TRUE if the event is consumed.
*/
	public final boolean onItemFocus(ViewNode eventNode) {
		return false;
	}

/**
	The listener for the ItemEvent for key release hook.
	@param eventNode the ViewNode for which this event occurred.
	@param key the key
	@return TRUE if the event is consumed.
*/
	public final boolean onKeyRelease(ViewNode eventNode, int key) {
		return false;
	}
	
	public final void commandAction(Command c, Displayable s) {
		
		// Only OK from the current box is handled. Any other command leaves the box on screen.
		if(s == textBox && c == okCommand) {
			owner.text = textBox.getString();
			// holdsFocus runs validation, and the canvas is shown again whether or not the text
			// passed.
			owner.holdsFocus();
			AppConfig.display.setCurrent(AppState.canvas);
		}
		else {
			return;
		}
	}
}
