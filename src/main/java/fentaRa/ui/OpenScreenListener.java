/*
 * On key 5 or 7, sets app.AppState.rootScreen to the home menu's page and opens a ContactForm on a
 * default field set with no store and no menu form. Other keys are left unhandled.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.FormField;

final class OpenScreenListener implements ItemEventHandler
{
	OpenScreenListener(ContactActions recipientScreen) {}

	public final boolean onKeyPress(ViewNode itemLayout, int eventType)
	  {
	    if (5 != eventType) {
	      if (7 != eventType) {
	        return false;
	      }
	    }

	    app.AppState.rootScreen = AppState.homeMenu.page;
	    new ContactForm(new FormField().defaultFields(), null, null);
	    return true;
	  }

	  public final boolean onItemFocus(ViewNode node)
	  {
	    return false;
	  }

	  public final boolean onKeyRelease(ViewNode itemLayout, int mode)
	  {
	    return false;
	  }

}
