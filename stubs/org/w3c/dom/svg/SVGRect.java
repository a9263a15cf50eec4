/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) org.w3c.dom.svg.SVGRect, with only the
 * members the app calls.
 */
package org.w3c.dom.svg;

public interface SVGRect {
    float getWidth();

    float getHeight();

    void setX(float value);

    void setY(float value);

    void setWidth(float value);

    void setHeight(float value);
}
