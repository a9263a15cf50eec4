/*
 * On key 5, passes the text of the TextElement held as the pressed node's userData to
 * controller.openUrl. Any exception there is swallowed, and the key still counts as handled.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import app.text.TextElement;
import core.AppConfig;

final class TextSpeakListener implements ItemEventHandler
{
	TextSpeakListener(MainMenuScreen textViewScreen) {}

	public final boolean onItemFocus(ViewNode node) {
		return false;
	}

	public final boolean onKeyPress(ViewNode node, int key) {
		if(5 == key)
		{
			 try {
		      AppConfig.controller.openUrl(((TextElement) node.userData).text);
		      } catch (Exception e) {}
		      return true;
		}
		return false;
	}

	public final boolean onKeyRelease(ViewNode node, int key) {
		return false;
	}

}
