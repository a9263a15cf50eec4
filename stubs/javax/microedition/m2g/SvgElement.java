/*
 * Part of the stand-in for JSR-226 (Scalable 2D Vector Graphics): one element of an SvgDocument,
 * also standing for the root (SVGSVGElement), with its traits, its children, and the plain values
 * (Rect, Matrix, Color) that the SVG interfaces hand out. paint draws rect and text elements only.
 */
package javax.microedition.m2g;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGRGBColor;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Each element keeps its traits in a Hashtable and its children in a Vector, and paint walks the
 * tree depth-first. A string trait such as viewBox is parsed only when it is read.
 */
final class SvgElement implements SVGSVGElement {
    final String name;
    final Hashtable traits = new Hashtable();
    final Vector children = new Vector();
    SvgElement parent;

    SvgElement(String name) {
        this.name = name;
    }

    /**
     * JSR-226 throws HIERARCHY_REQUEST_ERR when the new child is this element or one of its
     * ancestors, but this stub makes no such check.
     */
    public Node appendChild(Node newChild) {
        SvgElement child = (SvgElement) newChild;
        if (child.parent != null) {
            child.parent.children.removeElement(child);
        }
        child.parent = this;
        children.addElement(child);
        return newChild;
    }

    public Node removeChild(Node oldChild) {
        if (!children.removeElement(oldChild)) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "not a child");
        }
        ((SvgElement) oldChild).parent = null;
        return oldChild;
    }

    public void setId(String id) {
        traits.put("id", id);
    }

    public SVGRect getRectTrait(String name) {
        Object value = traits.get(name);
        if (value instanceof String) {
            // A viewBox attribute: "x y width height".
            String[] parts = ((String) value).trim().split("[\\s,]+");
            value = new Rect(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
                    Float.parseFloat(parts[3]));
            traits.put(name, value);
        }
        return (SVGRect) value;
    }

    public void setRectTrait(String name, SVGRect rect) {
        traits.put(name, rect);
    }

    public void setMatrixTrait(String name, SVGMatrix matrix) {
        traits.put(name, matrix);
    }

    public void setFloatTrait(String name, float value) {
        traits.put(name, new Float(value));
    }

    /**
     * Any trait name and value are stored here without a check, whereas JSR-226 throws
     * DOMException for a trait the element does not support.
     */
    public void setTrait(String name, String value) {
        traits.put(name, value);
    }

    public void setRGBColorTrait(String name, SVGRGBColor color) {
        traits.put(name, color);
    }

    public SVGMatrix createSVGMatrixComponents(float a, float b, float c, float d, float e, float f) {
        return new Matrix(a, b, c, d, e, f);
    }

    public SVGRect createSVGRect() {
        return new Rect(0, 0, 0, 0);
    }

    /**
     * JSR-226 throws SVGException for a component outside 0 to 255, but this stub does no range
     * check, so such a value spills into the other colour bytes.
     */
    public SVGRGBColor createSVGRGBColor(int red, int green, int blue) {
        return new Color((red << 16) | (green << 8) | blue);
    }

    SvgElement find(String id) {
        if (id.equals(traits.get("id"))) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            SvgElement found = ((SvgElement) children.elementAt(i)).find(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Paints this element and its children; (sx, sy, tx, ty) maps user units to pixels. A matrix set
     * as "transform" is applied by its scale and translation parts.
     */
    void paint(Graphics g, float sx, float sy, float tx, float ty) {
        Object transform = traits.get("transform");
        if (transform instanceof Matrix) {
            Matrix m = (Matrix) transform;
            tx += sx * m.e;
            ty += sy * m.f;
            sx *= m.a;
            sy *= m.d;
        }
        int fill = color("fill");
        if (fill >= 0 && "rect".equals(name)) {
            g.setColor(fill);
            g.fillRect((int) (sx * number("x") + tx), (int) (sy * number("y") + ty), (int) (sx * number("width")),
                    (int) (sy * number("height")));
        } else if (fill >= 0 && "text".equals(name) && traits.get("#text") != null) {
            Object anchor = traits.get("text-anchor");
            g.setColor(fill);
            g.drawString(((String) traits.get("#text")).trim(), (int) (sx * number("x") + tx),
                    (int) (sy * number("y") + ty), Graphics.BASELINE
                            | ("middle".equals(anchor) ? Graphics.HCENTER : "end".equals(anchor) ? Graphics.RIGHT : Graphics.LEFT));
        }
        for (int i = 0; i < children.size(); i++) {
            ((SvgElement) children.elementAt(i)).paint(g, sx, sy, tx, ty);
        }
    }

    private float number(String name) {
        Object value = traits.get(name);
        try {
            return value instanceof Float ? ((Float) value).floatValue() : Float.parseFloat((String) value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The colour of a trait as 0xRRGGBB, black when unset or unknown, -1 for "none". */
    private int color(String name) {
        Object value = traits.get(name);
        if (value instanceof Color) {
            return ((Color) value).rgb;
        }
        if ("none".equals(value)) {
            return -1;
        }
        if (value instanceof String && ((String) value).startsWith("#")) {
            String hex = ((String) value).substring(1);
            if (hex.length() == 3) {
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            try {
                return Integer.parseInt(hex, 16);
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    static final class Rect implements SVGRect {
        float x;
        float y;
        float width;
        float height;

        Rect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public void setX(float value) {
            x = value;
        }

        public void setY(float value) {
            y = value;
        }

        public void setWidth(float value) {
            width = value;
        }

        public void setHeight(float value) {
            height = value;
        }
    }

    static final class Matrix implements SVGMatrix {
        final float a, b, c, d, e, f;

        Matrix(float a, float b, float c, float d, float e, float f) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
        }
    }

    static final class Color implements SVGRGBColor {
        final int rgb;

        Color(int rgb) {
            this.rgb = rgb;
        }
    }
}
