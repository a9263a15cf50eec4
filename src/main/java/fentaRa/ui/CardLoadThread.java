/*
 * Runs on a background thread and loads one page of cards for a CardGrid while a Loading dialog is
 * shown, then populates the grid or shows a status message. It reads and resets the grid's cancel
 * flag and loader thread through CardGrid's static accessors. A cancel from RetryListener during
 * the fetch therefore makes both the result and the network error be skipped.
 */
package fentaRa.ui;

import protocol.SectionTable;

final class CardLoadThread extends Thread {
    private final int navDirection;
    private final int pageCursor;
    private final CardGrid owner;

    CardLoadThread(CardGrid owner, String name, int navDirection, int pageCursor) {
        super(name);
        this.owner = owner;
        this.navDirection = navDirection;
        this.pageCursor = pageCursor;
    }

    public final void run() {
        AppState.dialog.showInternal("Loading Cards...", CardGrid.getCancelCommand(this.owner), true);
        // The height limit is the font height plus twice the page size; for example, font height
        // 14 and page size 5 give 24.
        SectionTable page = CardGrid.getCache(this.owner).fetchPage(this.navDirection, this.pageCursor, CardGrid.getFont(this.owner).getHeight() + 2 * CardGrid.getPageSize(this.owner));
        // A page is used only when the load was not cancelled; otherwise the result is dropped.
        if (page != null && true != CardGrid.isLoadCancelled(this.owner)) {
            // Only status 40 populates the grid. Statuses 9 and 10 show their own messages, and
            // any other status shows nothing.
            if (page.status != 40) {
                if (9 == page.status || 10 == page.status) {
                    if (9 == page.status) {
                        AppState.dialog.showInternal("No card, Adding Soon", CardGrid.getCancelCommand(this.owner), true);
                    } else {
                        AppState.dialog.showInternal("End, Fresh cards Coming", CardGrid.getCancelCommand(this.owner), true);
                    }
                }
            } else {
                this.owner.populate(page, this.navDirection);
            }

            // Both paths clear the loader thread and reset the cancel flag, so the next load
            // starts with no pending cancel.
            CardGrid.clearLoaderThread(this.owner, null);
            CardGrid.setLoadCancelled(this.owner, false);
        } else {
            CardGrid.clearLoaderThread(this.owner, null);
            // The network error shows only when the load was not cancelled.
            if (false == CardGrid.isLoadCancelled(this.owner)) {
                AppState.dialog.showInternal("GPRS Problem, Please Try After Some Time", CardGrid.getCancelCommand(this.owner), true);
            }

            CardGrid.setLoadCancelled(this.owner, false);
        }
    }
}
