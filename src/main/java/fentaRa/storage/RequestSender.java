package fentaRa.storage;

public final class RequestSender {
    private boolean busy = false;

    public final protocol.DataItem sendRequest(int requestType, Object listener, int loginFlag) {
        Object unused = null;
        String baseUrl = new StringBuffer().append(common.AppConfig.serverUrl).append("/Handle_Request.php").toString();
        protocol.DataItem result = new protocol.DataItem();
        try {
            if (requestType >= 0) {
                Header head;
                (head = new Header()).id = common.AppConfig.baseId - common.AppConfig.idShift;
                head.size = common.AppConfig.defaultSize;
                head.count = requestType;
                head.offset = common.AppConfig.defaultOffset;
                int size;
                byte[] bytes = new byte[(size = Header.headerSize()) + 4];
                head.writeTo(bytes, 4);
                // The first four bytes hold the payload size.
                byte[] sizeBytes = common.Codec.encodeLength(size);
                for (int i = 0; i < 4; i++) {
                    bytes[i] = sizeBytes[i];
                }
                String url;
                if (loginFlag == 1) {
                    url = new StringBuffer().append(baseUrl).append("?user_login=").append(common.AppConfig.userLogin)
                            .append("&password=").append(common.AppConfig.password).append("&Request_Type=2")
                            .append("&version=").append(common.AppConfig.version).append("&installation_id=")
                            .append(common.AppConfig.installationId).toString();
                } else {
                    url = new StringBuffer().append(baseUrl).append("?user_login=").append(common.AppConfig.userLogin)
                            .append("&password=").append(common.AppConfig.password).append("&Request_Type=12")
                            .append("&version=").append(common.AppConfig.version).append("&installation_id=")
                            .append(common.AppConfig.installationId).toString();
                    if (Globals.session != null) {
                        url = new StringBuffer().append(url).append("&session=").append(Globals.session.id).toString();
                    }
                }
                if (common.AppConfig.password.trim().length() == 0) {
                    url = new StringBuffer().append(url).append("&auth_check=0").toString();
                }
                app.ping.HttpClient client;
                result.parse((client = new app.ping.HttpClient()).send(url, bytes, common.AppConfig.connectionMode, listener), 0,
                        new protocol.OffsetTable());
            }
        } catch (Exception e) {
            result.name = "GPRS Problem, Try Again or Check your GPRS setting ";
        }
        return result;
    }
}
