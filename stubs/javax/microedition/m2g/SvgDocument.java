/*
 * Part of the stand-in for JSR-226 (Scalable 2D Vector Graphics): the document an SVGImage holds.
 * parse reads the SVG text with the JDK's SAX parser into SvgElements (each attribute a trait, the
 * characters of a text element its "#text" trait); paint draws it plainly for SVGAnimator's canvas.
 */
package javax.microedition.m2g;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.microedition.lcdui.Graphics;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

final class SvgDocument implements Document {
    SvgElement root;

    static SvgDocument parse(InputStream stream) throws IOException {
        final SvgDocument document = new SvgDocument();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(stream, new DefaultHandler() {
                private SvgElement current;

                public InputSource resolveEntity(String publicId, String systemId) {
                    // The SVG DTD is not fetched.
                    return new InputSource(new StringReader(""));
                }

                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    SvgElement element = new SvgElement(localName);
                    for (int i = 0; i < attributes.getLength(); i++) {
                        element.traits.put(attributes.getLocalName(i), attributes.getValue(i));
                    }
                    if (current == null) {
                        document.root = element;
                    } else {
                        current.appendChild(element);
                    }
                    current = element;
                }

                public void endElement(String uri, String localName, String qName) {
                    current = current.parent;
                }

                public void characters(char[] ch, int start, int length) {
                    if ("text".equals(current.name)) {
                        Object text = current.traits.get("#text");
                        current.traits.put("#text", (text == null ? "" : text) + new String(ch, start, length));
                    }
                }
            });
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("not an SVG document: " + e.getMessage());
        }
        if (document.root == null || !"svg".equals(document.root.name)) {
            throw new IOException("not an SVG document");
        }
        return document;
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) {
        return new SvgElement(qualifiedName.substring(qualifiedName.indexOf(':') + 1));
    }

    public Element getDocumentElement() {
        return root;
    }

    public Element getElementById(String elementId) {
        return root.find(elementId);
    }

    /** Maps the root's viewBox onto a viewport of the given size and paints the elements. */
    void paint(Graphics g, int viewportWidth, int viewportHeight) {
        SvgElement.Rect box = (SvgElement.Rect) root.getRectTrait("viewBox");
        if (box == null || box.width <= 0 || box.height <= 0) {
            root.paint(g, 1, 1, 0, 0);
        } else {
            float sx = viewportWidth / box.width;
            float sy = viewportHeight / box.height;
            root.paint(g, sx, sy, -box.x * sx, -box.y * sy);
        }
    }
}
