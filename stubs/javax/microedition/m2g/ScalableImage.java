/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) javax.microedition.m2g.ScalableImage, with only
 * the members the app calls. createImage reads the SVG text of the stream into a document of
 * elements and traits (SvgDocument); it renders nothing itself.
 */
package javax.microedition.m2g;

import java.io.IOException;
import java.io.InputStream;

public abstract class ScalableImage {
    public static ScalableImage createImage(InputStream stream, ExternalResourceHandler handler) throws IOException {
        return new SVGImage(SvgDocument.parse(stream));
    }

    public abstract void setViewportWidth(int width);

    public abstract void setViewportHeight(int height);
}
