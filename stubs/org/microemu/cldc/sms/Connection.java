/*
 * Stand-in for the phone's SMS service behind JSR-120 (Wireless Messaging API): the "sms" protocol,
 * which MicroEmulator's Connector.open looks up as org.microemu.cldc.sms.Connection.
 * - "sms://number[:port]" is a client connection. send records each message, one line
 *   "<address>\t<text>", appended to the file that the system property sms.sentLog names
 *   (standard output when it is unset).
 * - "sms://:port" is a server connection listening on that port of this phone.
 * A message sent to this phone's own number (system property sms.ownNumber) and a port that a server
 * connection listens on arrives there, a moment later as over a network: receive returns it and the
 * connection's MessageListener is told.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    /** Listening server connections by port. */
    private static final Hashtable servers = new Hashtable();

    private String number;
    private String port;
    private final Vector received = new Vector();
    private MessageListener listener;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String address = name.substring(name.indexOf("//") + 2);
        int colon = address.indexOf(':');
        number = colon < 0 ? address : address.substring(0, colon);
        port = colon < 0 ? "" : address.substring(colon + 1);
        if (number.length() == 0) {
            servers.put(port, this);
        }
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        String address = "sms://" + number + (port.length() == 0 ? "" : ":" + port);
        String line = address + "\t" + ((Text) msg).text;
        String log = System.getProperty("sms.sentLog");
        if (log == null) {
            System.out.println(line);
        } else {
            Writer out = new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8");
            out.write(line + "\n");
            out.close();
        }
        String own = System.getProperty("sms.ownNumber");
        final Connection server = (Connection) servers.get(port);
        if (own != null && server != null && digits(own).equals(digits(number))) {
            final Text copy = new Text();
            copy.text = ((Text) msg).text;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    server.arrive(copy);
                }
            }.start();
        }
    }

    public Message receive() throws IOException {
        synchronized (received) {
            try {
                while (received.isEmpty()) {
                    received.wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            Message msg = (Message) received.elementAt(0);
            received.removeElementAt(0);
            return msg;
        }
    }

    public void setMessageListener(MessageListener l) {
        listener = l;
    }

    public void close() {
        if (number.length() == 0) {
            servers.remove(port);
        }
    }

    private void arrive(Message msg) {
        synchronized (received) {
            received.addElement(msg);
            received.notifyAll();
        }
        if (listener != null) {
            listener.notifyIncomingMessage(this);
        }
    }

    private static String digits(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }

    private static final class Text implements TextMessage {
        String text;

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
