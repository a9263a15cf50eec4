/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) org.w3c.dom.svg.SVGSVGElement, the root
 * element of a card, with only the members the app calls.
 */
package org.w3c.dom.svg;

public interface SVGSVGElement extends SVGElement {
    SVGMatrix createSVGMatrixComponents(float a, float b, float c, float d, float e, float f);

    SVGRect createSVGRect();

    SVGRGBColor createSVGRGBColor(int red, int green, int blue);
}
