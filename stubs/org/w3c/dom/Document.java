/*
 * Stand-in for org.w3c.dom.Document of the DOM subset that JSR-226 (Scalable 2D Vector Graphics)
 * brings to the phone, with only the members the app calls (W3C DOM signatures; a desktop JVM loads
 * the JDK's interface of the same name in its place).
 */
package org.w3c.dom;

public interface Document {
    Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException;

    Element getDocumentElement();

    Element getElementById(String elementId);
}
