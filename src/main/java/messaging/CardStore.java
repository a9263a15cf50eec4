package messaging;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import core.AppConfig;

/**
 * The app's SMS, through the Wireless Messaging API: the card notice to a recipient's number, and
 * the mobile number verification, an SMS with the installation id sent to the user's own number on
 * the app's port. It also listens on that port; a text that arrives there is checked by
 * RequestBuilder.verifyCode.
 */
public final class CardStore implements MessageListener, Runnable {
    private MessageConnection inbox;

    /**
     * Listens for SMS on the given port.
     */
    public final void configure(int port) {
        try {
            inbox = (MessageConnection) Connector.open("sms://:" + port);
            inbox.setMessageListener(this);
        } catch (Exception e) {
            inbox = null;
        }
    }

    /**
     * Sends text to number, on the given port, or as a plain SMS when the port is 0; true when sent.
     */
    public final boolean send(String text, String number, int port) {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + number + (port == 0 ? "" : ":" + port));
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            conn.send(msg);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void notifyIncomingMessage(MessageConnection conn) {
        // receive blocks, so it is not called on the platform's thread.
        new Thread(this).start();
    }

    public final void run() {
        try {
            Message msg = inbox.receive();
            if (msg instanceof TextMessage) {
                AppConfig.builder.verifyCode(((TextMessage) msg).getPayloadText());
            }
        } catch (Exception e) {
        }
    }
}
