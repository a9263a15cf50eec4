package app.text;

import app.ItemEventHandler;
import app.ViewNode;
import core.AppConfig;
import fentaRa.ui.ProgressDialog;

/**
 * Handler for the "Cancel" entry of validation messages: any key press hides the dialog. The
 * constructor argument is not kept.
 */
final class SubmitListener implements ItemEventHandler {
  
  SubmitListener(TextFieldNode outer) {
  }
  
 // key press listener for the Cancel command of the validation message
 
  public final boolean onKeyPress(ViewNode eventNode, int key) {
		
		((ProgressDialog) AppConfig.dialog).hide(true);
		return true;
	}
  public final boolean onItemFocus(ViewNode eventNode) {
		return false;
	}

	public final  boolean onKeyRelease(ViewNode eventNode, int key) {
		return false;
	}
	
}
