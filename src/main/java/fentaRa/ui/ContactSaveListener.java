package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;

final class ContactSaveListener implements ItemEventHandler
{
    private final ContactForm owner;
    ContactSaveListener(ContactForm owner) {this.owner = owner;}

	/**
	 * Handles key press events on the contact save screen.
	 * On key 5 or 6, if the contact panel still holds the first name field, it removes
	 * the first name and nick name fields, adds the menu panel to the contact panel
	 * and hides the menu panel.
	 * @param itemLayout The current item layout.
	 * @param eventType The event type.
	 * @return always false.
	 */
	public final boolean onKeyPress(ViewNode itemLayout, int eventType) {
		if (5 == eventType || 6 == eventType) {
			ViewNode menuPanel = ContactForm.attachMergeMenu(owner);
			if (ContactForm.getContentPanel(owner).children.contains(ContactForm.getFirstNameItem(owner))) {
				// Remove the name fields from the contact panel
				ContactForm.getContentPanel(owner).removeChild(ContactForm.getFirstNameItem(owner),
						owner.screen);
				ContactForm.getContentPanel(owner).removeChild(ContactForm.getNickNameItem(owner),
						owner.screen);
				// Add the menu panel to the contact panel
				ContactForm.getContentPanel(owner).addChild(menuPanel);
				menuPanel.laidOut = false;
				owner.screen.layoutItem(null, menuPanel, true);
			}
		}

		return false;
	}

	public final boolean onItemFocus(ViewNode node) {
		return false;
	}

	public final boolean onKeyRelease(ViewNode node, int key) {
		return false;
	}

}
