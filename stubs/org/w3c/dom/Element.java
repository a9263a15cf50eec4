/*
 * Stand-in for org.w3c.dom.Element of the DOM subset that JSR-226 (Scalable 2D Vector Graphics)
 * brings to the phone. The app calls no member of its own; the JDK's interface of the same name is
 * the one a desktop JVM loads.
 */
package org.w3c.dom;

public interface Element extends Node {
}
