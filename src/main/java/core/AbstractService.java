package core;

/**
 * A service that does its work on its own thread: start() runs runLoop().
 */
public abstract class AbstractService extends Thread {
    public abstract void runLoop();

    public final void run() {
        runLoop();
    }
}
