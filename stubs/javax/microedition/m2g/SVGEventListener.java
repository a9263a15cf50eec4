/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) javax.microedition.m2g.SVGEventListener: the
 * events of the animator's canvas handed to the app.
 */
package javax.microedition.m2g;

public interface SVGEventListener {
    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void hideNotify();

    void showNotify();

    void sizeChanged(int width, int height);
}
