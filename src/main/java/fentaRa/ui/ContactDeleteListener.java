/*
 * Handles key code 5 on a focused contact node by deleting that contact. The parent node's
 * userData is the ContactStore and the node's own userData is its HeaderBlock. Entries in the main
 * store, and level-1 entries in the secondary store, are fetched first, and only type-46 entries
 * go on to removal. After a successful removal, the HeaderBlock that ContactStore.findOther
 * returns gets new flags and is written back into the other store. A confirmation is then shown
 * and the node is removed from the focused screen.
 */
package fentaRa.ui;

import app.AppState;
import app.ItemEventHandler;
import app.ViewNode;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import protocol.DataItem;
import protocol.HeaderBlock;

final class ContactDeleteListener implements ItemEventHandler

{

	private final ContactActions contacts;

	ContactDeleteListener(ContactActions contacts)

	{

		this.contacts = contacts;

	}

	public final boolean onItemFocus(ViewNode target)

	{
		return false;
	}

	public final boolean onKeyRelease(ViewNode target, int keyCode)

	{
		return false;
	}

	public final boolean onKeyPress(ViewNode node, int keyCode)

	{

		if (keyCode == 5)

		{

			// Entries of the Globals.facebookStore store are never deleted. Returning false leaves the
			// key unconsumed.
			if ((ContactStore) AppState.focusedScreen.focusItem.parent.userData == (ContactStore) Globals.facebookStore) return false;

			if ((ContactStore) AppState.focusedScreen.focusItem.parent.userData == (ContactStore) Globals.mainStore || ((ContactStore) AppState.focusedScreen.focusItem.parent.userData == (ContactStore) Globals.secondaryStore && ((HeaderBlock) AppState.focusedScreen.focusItem.userData).level == 1))

			{

				// only entries of type 46 may be removed from here; otherwise show the entry's message

				DataItem entry = ((ContactStore) AppState.focusedScreen.focusItem.parent.userData).fetchEntry((HeaderBlock) AppState.focusedScreen.focusItem.userData);

				if (entry.type != 46)

				{

					fentaRa.ui.AppState.dialog.showInternal(entry.name, ContactActions.createErrorForm(contacts),

					true);

					// Returning false after showing the entry's name leaves both the store and the
					// view unchanged.
					return false;

				}

			}

			// Everything below depends on removeEntry succeeding; if it returns false nothing else
			// changes, but the key still counts as handled by the return true below.
			if (((ContactStore) AppState.focusedScreen.focusItem.parent.userData).removeEntry((HeaderBlock) AppState.focusedScreen.focusItem.userData))

			{

				HeaderBlock targetCache = ((ContactStore) AppState.focusedScreen.focusItem.parent.userData == (ContactStore) Globals.secondaryStore)

				?

				ContactStore.findOther((HeaderBlock) AppState.focusedScreen.focusItem.userData, 1)

				: ContactStore.findOther((HeaderBlock) AppState.focusedScreen.focusItem.userData, 2);

				// the matching entry is kept in the other store

				ContactStore targetStore = ((ContactStore) AppState.focusedScreen.focusItem.parent.userData == (ContactStore) Globals.secondaryStore) ? (ContactStore) Globals.mainStore

						: (ContactStore) Globals.secondaryStore;

				// Example: deleting from secondaryStore makes mainStore the target, so level is 1.
				// Deleting from any other store targets secondaryStore, so level is 2.
				int level = (targetStore == (ContactStore) Globals.secondaryStore) ? 2 : 1;

				// findOther can give null, and in that case the other store is left untouched.
				if (targetCache != null)

				{

					targetCache.flags = level;

					targetStore.replaceEntry(targetCache, targetCache);

				}

				fentaRa.ui.AppState.dialog.showInternal("Your contact has been removed", ContactActions.createErrorForm(contacts), true);

				AppState.focusedScreen.focusItem.parent.removeChild(AppState.focusedScreen.focusItem, AppState.focusedScreen);

			}

			return true;

		}

		return false;

	}

}
