/*
 * Sends the task's request through its sender and stores the reply back on the task. A non-empty
 * reply name is then shown as a dialog; otherwise the reply goes to the SVG card, the result
 * screen or ContentDispatcher according to its content type.
 */
package fentaRa.ui;

import app.ContentDispatcher;
import core.AppConfig;

/**
 * Runs one BackgroundTask fetch off the UI thread and routes the result by content type.
 */
final class ContentFetchThread extends Thread {
    private final BackgroundTask task;

    ContentFetchThread(BackgroundTask task) {
        this.task = task;
    }

    public final void run() {
        BackgroundTask.setResult(this.task, BackgroundTask.getSender(this.task).sendRequest(BackgroundTask.getRequestCode(this.task), BackgroundTask.getCancelMenu(this.task), BackgroundTask.getMode(this.task)));
        // A non-empty name is treated as a message and takes priority over the content type; only
        // a reply with an empty name reaches the type checks.
        if (BackgroundTask.getResult(this.task).name.length() >= 1) {
            AppState.dialog.showInternal(BackgroundTask.getResult(this.task).name, BackgroundTask.getCancelMenu(this.task), true);
        } else if (BackgroundTask.getResult(this.task).contentType.equals("image/svg+xml")) {
            // A cancelled task still stores its result but skips loading the SVG card.
            if (false == this.task.cancelled) {
                AppState.svgCard.load(BackgroundTask.getResult(this.task), BackgroundTask.getMode(this.task), AppState.recipientPicker == null ? null : AppState.recipientPicker.createSentOkMenu(), BackgroundTask.getScreen(this.task));
            }

        } else if (BackgroundTask.getResult(this.task).contentType.startsWith("image/")) {
            AppState.resultScreen.card = BackgroundTask.getResult(this.task);
            // When showPriceImage returns false, the thread ends without showing the result form.
            if (!AppState.resultScreen.showPriceImage(BackgroundTask.getResult(this.task).data, BackgroundTask.getScreen(this.task), BackgroundTask.getMode(this.task))) {
                return;
            }

            if (!this.task.cancelled) {
                AppState.resultScreen.form.show();
                // If the main canvas is already current it is only repainted; otherwise
                // messageTarget is set to 2 and the canvas is made current.
                if (AppState.mainCanvas == AppConfig.display.getCurrent()) {
                    AppState.mainCanvas.refresh();
                } else {
                    AppState.messageTarget = 2;
                    AppConfig.display.setCurrent(AppState.mainCanvas);
                }
            }

        } else {
            // Every content type that is not an image goes to ContentDispatcher together with the
            // reply's data.
            ContentDispatcher.dispatch(BackgroundTask.getResult(this.task).contentType, BackgroundTask.getResult(this.task).data);
        }
    }
}
