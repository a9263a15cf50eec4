package fentaRa.ui;

import app.ContentDispatcher;
import core.AppConfig;

/**
 * Runs one ShareTask fetch off the UI thread and routes the result by content type.
 */
final class ContentFetchThread extends Thread {
    private final ShareTask model;

    ContentFetchThread(ShareTask screen) {
        this.model = screen;
    }

    public final void run() {
        ShareTask.setResult(this.model, ShareTask.getBuffer(this.model).fetch(ShareTask.getRequestCode(this.model), ShareTask.getPayload(this.model), ShareTask.getTimeout(this.model)));
        // A non-empty error text wins over any content.
        if (ShareTask.getResult(this.model).error.length() >= 1) {
            AppState.mainMenu.showMessage(ShareTask.getResult(this.model).error, ShareTask.getPayload(this.model), true);
        } else if (ShareTask.getResult(this.model).contentType.equals("image/svg+xml")) {
            // A cancelled task is not displayed, although the fetch has already run.
            if (false == this.model.cancelled) {
                AppState.svgViewer.show(ShareTask.getResult(this.model), ShareTask.getTimeout(this.model), AppState.editor.getSelected(), ShareTask.getScreen(this.model));
            }

        } else if (ShareTask.getResult(this.model).contentType.startsWith("image/")) {
            AppState.dataStore.content = ShareTask.getResult(this.model);
            if (!AppState.dataStore.load(ShareTask.getResult(this.model).data, ShareTask.getScreen(this.model), ShareTask.getTimeout(this.model))) {
                // If the image fails to load, nothing more happens.
                return;
            }

            if (!this.model.cancelled) {
                AppState.dataStore.canvas.reset();
                // Refreshes in place when the session view is already current; otherwise switches
                // to it.
                if (AppState.userSession == AppConfig.display.getCurrent()) {
                    AppState.userSession.refresh();
                } else {
                    AppState.messageCount = 2;
                    AppConfig.display.setCurrent(AppState.userSession);
                }
            }

        } else {
            // Any other content type goes to ContentDispatcher.
            new ContentDispatcher();
            ContentDispatcher.dispatch(ShareTask.getResult(this.model).contentType, ShareTask.getResult(this.model).data);
        }
    }
}
