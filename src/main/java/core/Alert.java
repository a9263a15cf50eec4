package core;

/**
 * The monitor that start-up waits on until the canvas is shown, and the error text shown last:
 * the alert is ready when no text waits to be seen.
 */
public final class Alert {
    public final Object lock = new Object();
    private String message;

    public void reset() {
        message = null;
    }

    public boolean isReady() {
        return message == null;
    }

    public void show(String msg) {
        message = msg;
        System.out.println(msg);
    }
}
