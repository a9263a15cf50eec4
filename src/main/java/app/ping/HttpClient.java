package app.ping;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import core.Listener;

/**
 * Posts a request body to a URL over HTTP and returns the reply bytes. While it waits it tells
 * the listener (a null message: "please wait", with the given screen), and ends the wait when
 * done; setting cancelled stops it. A password given to it goes in the request's "password"
 * header, not in the URL.
 */
public final class HttpClient {
    public boolean cancelled;
    private final String password;

    public HttpClient() {
        this(null);
    }

    public HttpClient(String password) {
        this.password = password;
    }

    public byte[] send(String url, byte[] body, Object listener, Object screen) throws IOException {
        if (listener instanceof Listener) {
            ((Listener) listener).showMessage(null, screen);
        }
        HttpConnection conn = (HttpConnection) Connector.open(url);
        try {
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (password != null) {
                conn.setRequestProperty("password", password);
            }
            OutputStream out = conn.openOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while (!cancelled && (n = in.read(chunk)) > 0) {
                reply.write(chunk, 0, n);
            }
            in.close();
            if (cancelled) {
                throw new IOException("cancelled");
            }
            return reply.toByteArray();
        } finally {
            conn.close();
            if (listener instanceof Listener) {
                ((Listener) listener).showDefault();
            }
        }
    }
}
