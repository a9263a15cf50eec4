package fentaRa.storage;

import core.AppConfig;
import fentaRa.ui.AppState;
import fentaRa.ui.MainCanvas;

final class CanvasInitThread extends Thread {
    CanvasInitThread(RequestBuilder builder) {
	
    }

    public final void run() {
	MainCanvas canvas;

	if (AppState.canvas == null) {
		canvas = new MainCanvas();

		canvas.setFullScreenMode(true);

		AppState.canvas = canvas;

		app.AppState.canvas = AppState.canvas;

		AppConfig.display.setCurrent(AppState.canvas);

		synchronized (AppConfig.initHolder.lock) {
			AppConfig.initHolder.lock.notify();
		}
	}
    }
}
