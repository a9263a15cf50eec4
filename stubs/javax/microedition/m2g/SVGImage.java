/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) javax.microedition.m2g.SVGImage, with only the
 * members the app calls: the document read from the stream and the viewport it is shown in.
 */
package javax.microedition.m2g;

import org.w3c.dom.Document;

public class SVGImage extends ScalableImage {
    final SvgDocument document;
    int viewportWidth;
    int viewportHeight;

    SVGImage(SvgDocument document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public void setViewportWidth(int width) {
        viewportWidth = width;
    }

    public void setViewportHeight(int height) {
        viewportHeight = height;
    }
}
