/*
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.Message. The app calls no
 * member of its own, only those of TextMessage.
 */
package javax.wireless.messaging;

public interface Message {
}
