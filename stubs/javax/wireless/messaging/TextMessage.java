/*
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.TextMessage, with only the
 * members the app calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String data);
}
