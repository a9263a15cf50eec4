package fentaRa.ui;

import protocol.SectionTable;

/**
 * Loads one page of cards for a grid in the background and reports the outcome.
 */
final class CardLoadThread extends Thread {
    private final int cardType;
    private final int cardIndex;
    private final CardGrid owner;

    CardLoadThread(CardGrid owner, String name, int cardType, int cardIndex) {
        super(name);
        this.owner = owner;
        this.cardType = cardType;
        this.cardIndex = cardIndex;
    }

    public final void run() {
        AppState.dialog.showInternal("Loading Cards...", CardGrid.getCancelCommand(this.owner), true);
        // Requested height is font height plus twice the page size, e.g. 14 + 2 * 10 = 34.
        SectionTable page = CardGrid.getCache(this.owner).fetchPage(this.cardType, this.cardIndex, CardGrid.getFont(this.owner).getHeight() + 2 * CardGrid.getPageSize(this.owner));
        // A page is used only when the grid is not marked loading; otherwise the result is
        // dropped.
        if (page != null && true != CardGrid.isLoading(this.owner)) {
            // Status 40 means cards to show; 9 and 10 get notices, and any other status is silent.
            if (page.status != 40) {
                if (9 == page.status || 10 == page.status) {
                    if (9 == page.status) {
                        AppState.dialog.showInternal("No card, Adding Soon", CardGrid.getCancelCommand(this.owner), true);
                    } else {
                        AppState.dialog.showInternal("End, Fresh cards Coming", CardGrid.getCancelCommand(this.owner), true);
                    }
                }
            } else {
                this.owner.populate(page, this.cardType);
            }

            CardGrid.clearLoaderThread(this.owner, null);
            CardGrid.setLoading(this.owner, false);
        } else {
            CardGrid.clearLoaderThread(this.owner, null);
            // The network error shows only when the grid is not marked loading.
            if (false == CardGrid.isLoading(this.owner)) {
                AppState.dialog.showInternal("GPRS Problem, Please Try After Some Time", CardGrid.getCancelCommand(this.owner), true);
            }

            CardGrid.setLoading(this.owner, false);
        }
    }
}
