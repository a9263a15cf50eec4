package core;

/**
 * Told of the progress of a request: a null message means "please wait", data is the screen
 * (or menu) to show with it; showDefault ends the wait.
 */
public interface Listener {
    void showMessage(String msg, Object data);

    void showDefault();
}
