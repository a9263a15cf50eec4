/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) org.w3c.dom.svg.SVGElement, with only the
 * members the app calls. Traits are what the card viewer reads and sets on the card's elements.
 */
package org.w3c.dom.svg;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public interface SVGElement extends Element {
    void setId(String id) throws DOMException;

    SVGRect getRectTrait(String name) throws DOMException;

    void setRectTrait(String name, SVGRect rect) throws DOMException;

    void setMatrixTrait(String name, SVGMatrix matrix) throws DOMException;

    void setFloatTrait(String name, float value) throws DOMException;

    void setTrait(String name, String value) throws DOMException;

    void setRGBColorTrait(String name, SVGRGBColor color) throws DOMException;
}
