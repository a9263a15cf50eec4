package core;

/**
 * The monitor that start-up waits on until the canvas is shown, a ready flag, and the place where
 * error texts are shown.
 */
public final class Alert {
    public final Object lock = new Object();
    private boolean ready;

    public void reset() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String msg) {
        System.out.println(msg);
    }
}
