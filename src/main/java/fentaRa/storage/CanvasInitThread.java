package fentaRa.storage;

import core.AppConfig;
import fentaRa.ui.AppState;
import fentaRa.ui.MainCanvas;

final class CanvasInitThread extends Thread {
    CanvasInitThread(RequestBuilder builder) {
	
    }

    public final void run() {
	MainCanvas canvas;

	if (AppState.mainCanvas == null) {
		canvas = new MainCanvas();

		canvas.setFullScreenMode(true);

		AppState.mainCanvas = canvas;

		app.AppState.canvas = AppState.mainCanvas;

		AppConfig.display.setCurrent(AppState.mainCanvas);

		synchronized (AppConfig.alert.lock) {
			AppConfig.alert.lock.notify();
		}
	}
    }
}
