package fentaRa.storage;

import core.AppConfig;
import fentaRa.ui.AppState;
import fentaRa.ui.MainCanvas;

final class CanvasInitThread extends Thread {
    CanvasInitThread(RequestBuilder builder) {
	
    }

    public final void run() {
	MainCanvas canvas;

	if (AppState.userSession == null) {
		canvas = new MainCanvas();

		canvas.setFullScreenMode(true);

		AppState.userSession = canvas;

		app.AppState.canvas = AppState.userSession;

		AppConfig.display.setCurrent(AppState.userSession);

		synchronized (AppConfig.alert.lock) {
			AppConfig.alert.lock.notify();
		}
	}
    }
}
