/*
 * Keeps the inputs of one request (a request code, a cancel-menu object, a mode, the owning Screen
 * and its own RequestSender) and starts a ContentFetchThread that is handed this task. The static
 * accessors take the task as an argument, so other classes in the package can read these fields
 * and set the result.
 */
package fentaRa.ui;

import app.Screen;
import fentaRa.storage.RequestSender;
import protocol.DataItem;

public final class BackgroundTask {
	private Object cancelMenu;

	private int mode;

	private int requestCode;

	private RequestSender sender = new RequestSender();

	Thread worker;

	boolean cancelled = false;

	private DataItem result;

	private Screen screen;

	public BackgroundTask(Screen screen) {
		this.screen = screen;
	}

	/**
	 * The three inputs are stored before the thread is created and started, so they are already
	 * set when it runs; any exception thrown while starting is ignored.
	 */
	public final void start(int code, Object cancelMenu, int mode) {
		try {
			this.cancelMenu = cancelMenu;
			requestCode = code;
			this.mode = mode;
			worker = new ContentFetchThread(this);
			worker.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the result on the task and returns the same value, so a caller can assign it and use
	 * it in one expression.
	 */
	static DataItem setResult(BackgroundTask task, DataItem result) {
		task.result = result;
		return result;
	}

	static int getRequestCode(BackgroundTask task) {
		return task.requestCode;
	}

	static Object getCancelMenu(BackgroundTask task) {
		return task.cancelMenu;
	}

	static int getMode(BackgroundTask task) {
		return task.mode;
	}

	static RequestSender getSender(BackgroundTask task) {
		return task.sender;
	}

	static DataItem getResult(BackgroundTask task) {
		return task.result;
	}

	static Screen getScreen(BackgroundTask task) {
		return task.screen;
	}
}
