/*
 * Sends one framed request to the server's Handle_Request.php endpoint and parses the reply into a
 * DataItem. A header built from AppConfig values is written after a 4-byte size prefix, the query
 * string carries login, request type, version and installation id, and HttpClient sends the bytes
 * with the password.
 */
package fentaRa.storage;

public final class RequestSender {
    private boolean busy = false;

    public final protocol.DataItem sendRequest(int requestType, Object listener, int loginFlag) {
        String baseUrl = new StringBuffer().append(core.AppConfig.serverUrl).append("/Handle_Request.php").toString();
        protocol.DataItem result = new protocol.DataItem();
        try {
            // A negative requestType skips sending and returns an empty DataItem.
            if (requestType >= 0) {
                Header head;
                (head = new Header()).id = core.AppConfig.baseId - core.AppConfig.idShift;
                head.size = core.AppConfig.defaultSize;
                head.count = requestType;
                head.offset = core.AppConfig.defaultOffset;
                int size;
                // The buffer is the header plus the size prefix; a 16-byte header gives 20 bytes,
                // with the header at offsets 4 to 19.
                byte[] bytes = new byte[(size = Header.headerSize()) + 4];
                head.writeTo(bytes, 4);
                // The first four bytes hold the payload size.
                byte[] sizeBytes = core.Codec.encodeLength(size);
                for (int i = 0; i < 4; i++) {
                    bytes[i] = sizeBytes[i];
                }
                String url;
                // loginFlag 1 sends Request_Type=2 without a session; any other value sends
                // Request_Type=12 and adds the session id when one exists.
                if (loginFlag == 1) {
                    url = new StringBuffer().append(baseUrl).append("?user_login=")
                            .append(fentaRa.ui.InputScreen.encodeParam(core.AppConfig.userLogin)).append("&Request_Type=2")
                            .append("&version=").append(core.AppConfig.version).append("&installation_id=")
                            .append(core.AppConfig.installationId).toString();
                } else {
                    url = new StringBuffer().append(baseUrl).append("?user_login=")
                            .append(fentaRa.ui.InputScreen.encodeParam(core.AppConfig.userLogin)).append("&Request_Type=12")
                            .append("&version=").append(core.AppConfig.version).append("&installation_id=")
                            .append(core.AppConfig.installationId).toString();
                    if (Globals.session != null) {
                        url = new StringBuffer().append(url).append("&session=").append(Globals.session.id).toString();
                    }
                }
                // A password that is empty after trimming adds auth_check=0.
                if (core.AppConfig.password.trim().length() == 0) {
                    url = new StringBuffer().append(url).append("&auth_check=0").toString();
                }
                app.ping.HttpClient client;
                result.parse((client = new app.ping.HttpClient(core.AppConfig.password)).send(url, bytes, core.AppConfig.dialog, listener), 0,
                        new protocol.OffsetTable());
            }
        } catch (Exception e) {
            // Any failure while building, sending or parsing leaves the result with this message
            // as its name.
            result.name = "GPRS Problem, Try Again or Check your GPRS setting ";
        }
        return result;
    }
}
