/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) javax.microedition.m2g.SVGAnimator, with only
 * the members the app calls. Not a renderer: its target component is a Canvas that paints the
 * document plainly (a white page, the rect and text elements in their fill colours, scaled by the
 * viewBox and the transforms set on the elements), and hands the canvas's key, pointer and
 * visibility events to the SVGEventListener. play and stop switch between the playing and stopped
 * states (IllegalStateException when already in it); invokeAndWait runs a document change while
 * playing and repaints.
 */
package javax.microedition.m2g;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SVGAnimator {
    private final SVGImage image;
    private final Target canvas = new Target();
    private SVGEventListener listener;
    private boolean playing;

    SVGAnimator(SVGImage image) {
        this.image = image;
    }

    public static SVGAnimator createAnimator(SVGImage svgImage) {
        return new SVGAnimator(svgImage);
    }

    public Object getTargetComponent() {
        return canvas;
    }

    public void setSVGEventListener(SVGEventListener svgEventListener) {
        listener = svgEventListener;
    }

    public synchronized void play() {
        if (playing) {
            throw new IllegalStateException("already playing");
        }
        playing = true;
        canvas.repaint();
    }

    public synchronized void stop() {
        if (!playing) {
            throw new IllegalStateException("already stopped");
        }
        playing = false;
        canvas.repaint();
    }

    public void invokeAndWait(Runnable runnable) throws InterruptedException {
        synchronized (this) {
            if (!playing) {
                throw new IllegalStateException("stopped");
            }
            runnable.run();
        }
        canvas.repaint();
    }

    private final class Target extends Canvas {
        protected void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            synchronized (SVGAnimator.this) {
                image.document.paint(g, image.viewportWidth > 0 ? image.viewportWidth : getWidth(),
                        image.viewportHeight > 0 ? image.viewportHeight : getHeight());
            }
        }

        protected void keyPressed(int keyCode) {
            if (listener != null) {
                listener.keyPressed(keyCode);
            }
        }

        protected void keyReleased(int keyCode) {
            if (listener != null) {
                listener.keyReleased(keyCode);
            }
        }

        protected void pointerPressed(int x, int y) {
            if (listener != null) {
                listener.pointerPressed(x, y);
            }
        }

        protected void pointerReleased(int x, int y) {
            if (listener != null) {
                listener.pointerReleased(x, y);
            }
        }

        protected void showNotify() {
            if (listener != null) {
                listener.showNotify();
            }
        }

        protected void hideNotify() {
            if (listener != null) {
                listener.hideNotify();
            }
        }

        protected void sizeChanged(int w, int h) {
            if (listener != null) {
                listener.sizeChanged(w, h);
            }
        }
    }
}
