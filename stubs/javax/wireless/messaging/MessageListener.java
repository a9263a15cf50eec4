/*
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.MessageListener: told when
 * an SMS has arrived on a listening MessageConnection.
 */
package javax.wireless.messaging;

public interface MessageListener {
    void notifyIncomingMessage(MessageConnection conn);
}
