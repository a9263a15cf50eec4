package fentaRa.ui;

import app.ContentDispatcher;
import core.AppConfig;

/**
 * Runs one BackgroundTask fetch off the UI thread and routes the result by content type.
 */
final class ContentFetchThread extends Thread {
    private final BackgroundTask model;

    ContentFetchThread(BackgroundTask screen) {
        this.model = screen;
    }

    public final void run() {
        BackgroundTask.setResult(this.model, BackgroundTask.getBuffer(this.model).sendRequest(BackgroundTask.getRequestCode(this.model), BackgroundTask.getPayload(this.model), BackgroundTask.getTimeout(this.model)));
        // A non-empty error text wins over any content.
        if (BackgroundTask.getResult(this.model).name.length() >= 1) {
            AppState.dialog.showInternal(BackgroundTask.getResult(this.model).name, BackgroundTask.getPayload(this.model), true);
        } else if (BackgroundTask.getResult(this.model).contentType.equals("image/svg+xml")) {
            // A cancelled task is not displayed, although the fetch has already run.
            if (false == this.model.cancelled) {
                AppState.svgCard.load(BackgroundTask.getResult(this.model), BackgroundTask.getTimeout(this.model), AppState.recipientPicker == null ? null : AppState.recipientPicker.createRetryForm(), BackgroundTask.getScreen(this.model));
            }

        } else if (BackgroundTask.getResult(this.model).contentType.startsWith("image/")) {
            AppState.resultScreen.stateBox = BackgroundTask.getResult(this.model);
            if (!AppState.resultScreen.showPriceImage(BackgroundTask.getResult(this.model).data, BackgroundTask.getScreen(this.model), BackgroundTask.getTimeout(this.model))) {
                // If the image fails to load, nothing more happens.
                return;
            }

            if (!this.model.cancelled) {
                AppState.resultScreen.form.show();
                // Refreshes in place when the session view is already current; otherwise switches
                // to it.
                if (AppState.mainCanvas == AppConfig.display.getCurrent()) {
                    AppState.mainCanvas.refresh();
                } else {
                    AppState.messageTarget = 2;
                    AppConfig.display.setCurrent(AppState.mainCanvas);
                }
            }

        } else {
            // Any other content type goes to ContentDispatcher.
            new ContentDispatcher();
            ContentDispatcher.dispatch(BackgroundTask.getResult(this.model).contentType, BackgroundTask.getResult(this.model).data);
        }
    }
}
