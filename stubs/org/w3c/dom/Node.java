/*
 * Stand-in for org.w3c.dom.Node of the DOM subset that JSR-226 (Scalable 2D Vector Graphics) brings
 * to the phone, with only the members the app calls. The signatures are the W3C DOM ones, so on a
 * desktop JVM, which loads the JDK's own org.w3c.dom in place of this file, the same calls bind there.
 */
package org.w3c.dom;

public interface Node {
    Node appendChild(Node newChild) throws DOMException;

    Node removeChild(Node oldChild) throws DOMException;
}
