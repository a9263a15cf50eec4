/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) org.w3c.dom.svg.SVGRGBColor. The app only
 * passes colours from createSVGRGBColor to setRGBColorTrait, so it calls no member.
 */
package org.w3c.dom.svg;

public interface SVGRGBColor {
}
