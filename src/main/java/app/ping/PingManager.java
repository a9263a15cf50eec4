/*
 * Holds one shared HttpClient. initialize must create it before startPinging starts the PingThread
 * loop, and sendPing posts a payload through it while dropping any exception.
 */
package app.ping;

public final class PingManager {
    private static HttpClient client;
    static int intervalSeconds = 30;
    static boolean sending = false;

    public static void initialize() {
        client = new HttpClient();
        client.cancelled = false;
    }

    public static void startPinging() {
        new PingThread().start();
    }

    public static void sendPing(String url, byte[] payload) {
        try {
            client.send(url, payload, null, null);
        } catch (Exception e) {
        }
    }
}
