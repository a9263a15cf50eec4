/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) org.w3c.dom.svg.SVGMatrix. The app only passes
 * matrices from createSVGMatrixComponents to setMatrixTrait, so it calls no member.
 */
package org.w3c.dom.svg;

public interface SVGMatrix {
}
