package fentaRa.storage;

import core.AppConfig;
import core.Codec;
import app.ping.HttpClient;
import fentaRa.ui.InputScreen;
import protocol.OffsetTable;
import protocol.SectionTable;

public final class PageFetcher {
    private String pageKey;

    public PageFetcher() {
	this.pageKey = "";
    }

    public final SectionTable fetchPage(int navigationDir, int imageArrayIndex, int pageOffset) {
	byte[] response = null;
	SectionTable table = null;

	try {
		if (Globals.requestBuffer == null) {
			Globals.requestBuffer = new RequestPacket();
		}

		Globals.requestBuffer.sequenceNo = AppConfig.totalPages - (AppConfig.pageBase + pageOffset);

		Globals.requestBuffer.pageSize = AppConfig.pageSize;

		Globals.requestBuffer.message = this.pageKey;

		Globals.requestBuffer.pageLimit = AppConfig.pageLimit;

		byte[] buffer = null;
		int size = Globals.requestBuffer.getSize();

		buffer = new byte[size + 4];

		Globals.requestBuffer.writeTo(buffer, 4);

		byte[] lengthBytes = Codec.encodeLength(size);

		int i = 0;

		String url = new StringBuffer().append(AppConfig.serverUrl)
						.append("/Handle_Request.php").toString();

		while (i < 4) {
			buffer[i] = lengthBytes[i];
			++i;
		}

		StringBuffer sb = new StringBuffer();

		sb.append(url).append("?user_login=").append(InputScreen.encodeParam(AppConfig.userLogin))
				.append("&Request_Type=1").append("&version=")
				.append(AppConfig.version).append("&installation_id=")
				.append(AppConfig.installationId).append("&NavigationDir=")
				.append(navigationDir).append("&ImageArrayIndex=").append(imageArrayIndex);

		String string = sb.toString();

		if (0 == AppConfig.password.length()) {
			string = new StringBuffer().append(string).append("&auth_check=0")
							.toString();
		}

		HttpClient client = new HttpClient(AppConfig.password);

		response = client.send(string, buffer, null, null);

		table = new SectionTable();
		table.parse(response, 0, new OffsetTable());

		if (0 == this.pageKey.length()) {
			this.pageKey = table.name;
		}

		if (Globals.currentRequest != null) {
			Globals.currentRequest.title = Integer.toString(Globals.requestBuffer.occasionId);
		}

		Globals.requestBuffer.message = this.pageKey;
	} catch (Exception exception) {
	}

	return table;
    }
}
