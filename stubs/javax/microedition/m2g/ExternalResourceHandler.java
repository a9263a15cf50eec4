/*
 * Stand-in for JSR-226 (Scalable 2D Vector Graphics) javax.microedition.m2g.ExternalResourceHandler.
 * The app passes null where one is asked for, so it calls no member.
 */
package javax.microedition.m2g;

public interface ExternalResourceHandler {
}
