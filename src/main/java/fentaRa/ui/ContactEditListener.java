package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import core.AppConfig;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Globals;
import fentaRa.storage.RecordBlock;
import protocol.DataItem;
import protocol.HeaderBlock;
import protocol.OffsetTable;

final class ContactEditListener implements ItemEventHandler
{
    private final ContactForm owner;

    /**
     * Constructor.
     *
     * @param owner owner of this event handler
     */
    ContactEditListener(ContactForm owner) {this.owner = owner;}

    /**
     * Handles item focus events.
     *
     * @param node the item node
     * @return true if consumed, false otherwise
     */
    public boolean onItemFocus(ViewNode node) {
        return false;
    }

    /**
     * Handles key release events.
     *
     * @param node the item node
     * @param key the key code
     * @return true if consumed, false otherwise
     */
    public boolean onKeyRelease(ViewNode node, int key) {
        return false;
    }

    /**
     * Handles key press events.
     *
     * @param node the item node
     * @param key the key code
     * @return true if consumed, false otherwise
     */
    public boolean onKeyPress(ViewNode node, int key) {
        if (6 == key) {
            try {
                // Get the collected contact data
                HeaderBlock modifiedBlock = ContactForm.getCollectedContact(owner);

                // If the block is null, return false
                if (modifiedBlock == null) {
                    return false;
                }

                // Get the contact store from the user data
                ContactStore currentStore = (ContactStore) ContactForm.getStore(owner);

                currentStore.sectionOf(ContactForm.getContact(owner));

                // Initialize the conflicting block and index
                HeaderBlock participantBlock = null;
                int participantIndex = 0;

                // Check if the current store is the main store
                if (currentStore == (ContactStore) Globals.mainStore) {
                    // Check if the email address is already in use
                    if (!ContactForm.getContact(owner).keywords[0]
                        .equals(modifiedBlock.keywords[0])
                        && ((ContactStore) Globals.mainStore)
                            .findEntry(modifiedBlock) != null) {
                        // Show an alert if the email address is already in use
                        AppState.dialog
                            .showInternal(
                                "The Email address entered is alredy exist for another contact",
                                ContactForm.getOkMenu(owner), true);
                        return false;
                    }

                    // Set the participant block and index
                    participantIndex = 2;
                    participantBlock = ContactStore.findOther(
                        ContactForm.getContact(owner), 2);
                } else if (currentStore == (ContactStore) Globals.secondaryStore) {
                    // Check if the mobile number is already in use
                    if (!ContactForm.getContact(owner).category
                        .equals(modifiedBlock.category)
                        && ((ContactStore) Globals.secondaryStore)
                            .findByPhone(modifiedBlock, false) != null) {
                        // Show an alert if the mobile number is already in use
                        AppState.dialog
                            .showInternal(
                                "The Mobile number entered is alredy exist for another contact",
                                ContactForm.getOkMenu(owner), true);
                        return false;
                    }

                    // Set the participant block and index
                    participantIndex = 1;
                    participantBlock = ContactStore.findOther(
                        ContactForm.getContact(owner), 1);
                }

                // Update a copy of the participant block if it exists; the block itself changes
                // only on success
                HeaderBlock updatedParticipantBlock = null;
                if (participantBlock != null) {
                    byte[] participantBytes = new byte[participantBlock.byteSize()];
                    participantBlock.write(participantBytes, 0);
                    (updatedParticipantBlock = new HeaderBlock()).parse(participantBytes, 0, new OffsetTable());
                    updatedParticipantBlock.category = modifiedBlock.category;
                    updatedParticipantBlock.primaryLink.day =
                        modifiedBlock.primaryLink.day >= 1 ? modifiedBlock.primaryLink.day
                            : participantBlock.primaryLink.day;
                    updatedParticipantBlock.primaryLink.month =
                        modifiedBlock.primaryLink.month >= 1 ? modifiedBlock.primaryLink.month
                            : participantBlock.primaryLink.month;
                    updatedParticipantBlock.keywords[0] =
                        modifiedBlock.keywords[0];
                    ((ContactStore) Globals.mainStore).recordChange(
                        participantBlock, updatedParticipantBlock);
                }

                // Record the changes to the contact
                ((ContactStore) Globals.mainStore).recordChange(
                    ContactForm.getContact(owner), modifiedBlock);

                // Create a new request buffer holding the drained changes
                (Globals.currentRequest = new RecordBlock ()).header =
                    ((ContactStore) Globals.mainStore).drainChanges();

                // Get the store's result
                DataItem contactIndex =
                    ((ContactStore) ContactForm.getStore(owner)).fetchIndex();

                // On result type 50, replace the entries of the contact and
                // the participant block
                if (contactIndex.type == 50) {
                    ((ContactStore) ContactForm.getStore(owner)).replaceEntry(
                        ContactForm.getContact(owner), modifiedBlock);
                    if (participantBlock != null && participantIndex == 1) {
                        ((ContactStore) Globals.mainStore).replaceEntry(
                            participantBlock, updatedParticipantBlock);
                    } else if (participantBlock != null
                        && participantIndex == 2) {
                        ((ContactStore) Globals.secondaryStore).replaceEntry(
                            participantBlock, updatedParticipantBlock);
                    }
                }

                // Show the result text
                AppState.dialog.showInternal(contactIndex.name,
                    ContactForm.getOkMenu(owner), true);

            } catch (Exception e2) {
                // the error text goes to the alert
                AppConfig.alert.show(" Exception in the " + e2);
                return false;
            }
            return true;
        }

        return false;
    }
}
