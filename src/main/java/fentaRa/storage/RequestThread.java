package fentaRa.storage;

import core.AppConfig;
import core.Codec;
import app.ping.HttpClient;
import fentaRa.ui.InputScreen;
import protocol.HeaderBlock;
import protocol.OffsetTable;

final class RequestThread extends Thread {
    private final RequestHandler handler;

    RequestThread(RequestHandler handler) {
	this.handler = handler;
    }

    public final void run() {
	if (Globals.currentRequest.sequence >= 0 && Globals.currentRequest.header.items.length >= 1) {
		int size = Globals.currentRequest.serializedSize();

		handler.request = new byte[size + 4];

		Globals.currentRequest.writeTo(handler.request, 4);

		byte[] arg = Codec.encodeLength(size);

		for (int i = 0; i < 4; i++) {
			handler.request[i] = arg[i];
		}

		handler.url = new StringBuffer().append(handler.url).append("?user_login=")
				.append(InputScreen.encodeParam(AppConfig.userLogin)).append("&Request_Type=3")
				.append("&version=").append(AppConfig.version)
				.append("&installation_id=").append(AppConfig.installationId).toString();

		HttpClient client = new HttpClient(AppConfig.password);

		try {
			handler.payload = client.send(handler.url, handler.request, handler.listener, null);
		} catch (Exception e) {
			handler.result.sequence = 0;
			handler.result.title = "GPRS Problem, Please Try Again or Check your Settings";
			StatusNotifier.showStatus(handler.target, handler.result.title, handler.context);
		}

		if (handler.payload != null) {
			handler.result.readFrom(handler.payload, 0, new OffsetTable());

			HeaderBlock entry = new HeaderBlock();

			if (handler.result.sequence == 39) {
				Globals.sequence = 0;

				for (int i = 0; i < Globals.currentRequest.footer.items.length; i++) {
					Globals.currentRequest.footer.items[i].level = 1;

					((ContactStore) Globals.secondaryStore).replaceEntry(Globals.currentRequest.footer.items[i], Globals.currentRequest.footer.items[i]);
				}
			}

			ItemList items = handler.result.header;
			HeaderBlock unit = null;
			int count = 0;

			if (handler.result.footer.items.length >= 1) {
				unit = handler.result.footer.items[0];

				if (unit.title.length() >= 1 && unit.author.length() >= 1) {
					handler.saveToStore(handler.payload);
				}

				count = unit.level;
			}

			for (int i = 0; i < items.items.length; i++) {
				if (items.items[i].description.equals("2")) {
					Globals.sequence = 2;
				}

				if (items.items[i].format.trim().length() >= 1
						&& items.items[i].category.trim().length() >= 1) {
					if (unit != null && unit.title.length() >= 1 && unit.author.length() >= 1) {
						String key = new StringBuffer().append(unit.title).append("")
								.append(unit.subtitle).append("")
								.append(items.items[i].format).append("")
								.append(unit.author).toString();

						if (count == 0
								&& items.items[i].level != 1) {
							continue;
						}

						if (Globals.contactDialog.send(key,
														   items.items[i].category, 0)) {
							items.items[i].flags = 1;
						} else {
							items.items[i].flags = 2;
						}

						RequestHandler.appendLog(handler, new StringBuffer().append(
									items.items[i].flags).append("").toString());

						try {
							Globals.historyStore.setRecord(RequestHandler.getStoredId(handler),
									RequestHandler.getLog(handler).getBytes(), 0,
									RequestHandler.getLog(handler).getBytes().length);
						} catch (Exception e) {
						}
					}
				}

				if (items.items[i].keywords.length == 0 || items.items[i].keywords.length >= 1 && items.items[i].level == 2) {
					if (items.items[i].flags == 1) {
						count--;
					}
				}
			}

			String key;
			RecordBlock reply = null;

			if (unit != null && unit.title.length() >= 1 && unit.author.length() >= 1) {
				byte[] main = new byte[handler.result.serializedSize() + 4];
				handler.result.writeTo(main, 4);

				try {
					Globals.contactStoreHandle.setRecord(RequestHandler.getRecordId(handler), main, 4, main.length - 4);

					Globals.historyStore.deleteRecord(RequestHandler.getStoredId(handler));

					reply = handler.sendRequest(main);

					if (reply.sequence == 69) {
						Globals.contactStoreHandle.deleteRecord(RequestHandler.getRecordId(handler));
					}
				} catch (Exception exception) {
				}
			}

			if (reply == null) {
				key = handler.result.title;
			} else {
				key = reply.title;
			}

			StatusNotifier.showStatus(handler.target, key, handler.context);

			Globals.currentRequest = null;
		}
	}

	RequestHandler.clearWorker(handler, null);
    }
}
