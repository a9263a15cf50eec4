/*
 * Stand-in for org.w3c.dom.DOMException of the DOM subset that JSR-226 (Scalable 2D Vector Graphics)
 * brings to the phone (W3C DOM signatures; a desktop JVM loads the JDK's class of the same name).
 */
package org.w3c.dom;

public class DOMException extends RuntimeException {
    public static final short NOT_FOUND_ERR = 8;

    public short code;

    public DOMException(short code, String message) {
        super(message);
        this.code = code;
    }
}
