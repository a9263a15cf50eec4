package app.ping;

import core.Codec;

/**
 * Pings forever until any exception, including an interrupt, ends the thread.
 */
final class PingThread extends Thread {
    public final void run() {
        try {
            // Sends a ping, then waits the configured number of seconds before the next one.
            while (true) {
                String url = "http://ping.service.example";
                byte[] bytes = Codec.encodeLength(1);
                PingManager.sending = true;
                PingManager.sendPing(url, bytes);
                // The interval is reread each round, so 30 seconds becomes a 30000 ms sleep.
                Thread.sleep(PingManager.intervalSeconds * 1000);
            }
        } catch (Exception e) {
        }
    }
}
