package fentaRa.storage;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import core.AppConfig;
import core.Codec;
import core.Listener;
import app.ping.HttpClient;
import fentaRa.ui.InputScreen;
import protocol.HeaderBlock;
import protocol.OffsetTable;

public final class RequestHandler {
    RecordBlock result;
    byte[] payload;
    Listener listener;
    String url;
    Object context;
    int target;
    byte[] request;
    public static boolean busy;
    private Thread worker;
    private int recordId;
    private int storedId;
    private String log;
    private PendingEntry[] entries;

    public RequestHandler() {
	this.result = new RecordBlock();
	this.payload = null;
	this.url = new StringBuffer().append(AppConfig.serverUrl)
					.append("/Handle_Request.php").toString();
	this.request = null;
	this.worker = null;
	this.log = "";
	this.entries = null;
    }

    public final void start(Listener listener, Object context, int target) {
	this.listener = listener;
	this.context = context;
	this.target = target;
	
	if (null != this.worker)
		return;

	try {
		this.worker = new RequestThread(this);
		this.worker.start();
	} catch (Exception arg4) {
		if (payload == null) {
			result.sequence = 0;
			result.title = "GPRS Problem, Please Try Again or Check your Settings";
			StatusNotifier.showStatus(this.target, this.result.title, this.context);
		} else {
			StatusNotifier.showStatus(this.target, result.title, this.context);
		}
	}
    }

    public final RecordBlock sendRequest(byte[] body) {
	RecordBlock entry = new RecordBlock();
	String s = new StringBuffer().append(AppConfig.serverUrl)
					.append("/Handle_Request.php").toString();
	String request = new StringBuffer().append(s).append("?user_login=")
					.append(InputScreen.encodeParam(AppConfig.userLogin)).append("&Request_Type=6")
					.append("&version=").append(AppConfig.version)
					.append("&installation_id=").append(AppConfig.installationId).toString();
	request = new StringBuffer().append(request).append("&auth_check=0")
					.toString();
	byte[] size = Codec.encodeLength(body.length - 4);
	
	for (int i = 0; i < 4; i++) {
		body[i] = size[i];
	}

	RecordBlock block = new RecordBlock();

	block.readFrom(body, 4, new OffsetTable());

	byte[] response = null;
	HttpClient client = null;

	try {
		client = new HttpClient(AppConfig.password);
		response = client.send(request, body, this.listener, null);
	} catch (Exception exception) {
		return null;
	}

	entry.readFrom(response, 0, new OffsetTable());

	return entry;
    }

    private static RecordStore openStore(String name) {
	RecordStore rs = null;

	try {
		rs = RecordStore.openRecordStore(name, false);
	} catch (Exception arg0) {
		try {
			rs = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			return null;
		}
	}

	return rs;
    }

    public final void saveToStore(byte[] arg) {
	try {
		if (Globals.contactStoreHandle == null) {
			Globals.contactStoreHandle = openStore("UserCreadits");
		}

		if (Globals.historyStore == null) {
			Globals.historyStore = openStore("SMSSendStatus");
		}

		if (Globals.contactStoreHandle != null && arg != null
				&& Globals.historyStore != null) {
			this.recordId = Globals.contactStoreHandle.addRecord(arg, 0, arg.length);
			this.log = new StringBuffer().append("").append(this.recordId).append("|")
					.toString();
			this.storedId = Globals.historyStore.addRecord(this.log.getBytes(), 0, this.log
					.getBytes().length);
		}
	} catch (Exception arg1) {
	}
    }

    public final RecordBlock[] loadEntries() {
	if (Globals.contactStoreHandle == null)
		Globals.contactStoreHandle = openStore("UserCreadits");
	if (Globals.historyStore == null)
		Globals.historyStore = openStore("SMSSendStatus");
	this.entries = null;

	loadRecords(Globals.contactStoreHandle);
	loadRecords(Globals.historyStore);

	if (this.entries == null)
		return null;

	RecordBlock[] block = new RecordBlock[this.entries.length];

	try {
		int i = 0;

		while (i < this.entries.length) {
			this.entries[i].item = new RecordBlock();

			RecordBlock entry = this.entries[i].item;

			entry.readFrom(this.entries[i].data, 0, new OffsetTable());

			ItemList items = entry.header;
			int index = 0;

			if (this.entries[i].key != null) {
				int j = 0;

				while (j < this.entries[i].key.trim().length()) {
					int digit = Integer.parseInt(this.entries[i].key.substring(j,
							j + 1));

					int k = index;

					while (k < items.items.length) {
						HeaderBlock unit = items.items[k];

						if (unit.category.trim().length() < 1) {
							++index;
						} else {
							unit.flags = digit;
							++index;

							break;
						}

						++k;
					}

					++j;
				}
			}

			block[i] = new RecordBlock();
			block[i] = this.entries[i].item;
			++i;
		}

		return block;
	} catch (Exception arg2) {
		return null;
	}
    }

    public final void deleteMarked(int reported) {
	int mask;
	
	try {
		int k = 0;
		
		while (k < this.entries.length) {
			mask = 1;

			int i = 0;
			
			for (i = 0; i < k; i++) {
				mask *= 2;
			}
			
			if ((reported & mask) != 0) {
				Globals.contactStoreHandle
						.deleteRecord(this.entries[k].reportRecordId);

				if (this.entries[k].statusRecordId >= 1) {
					Globals.historyStore
							.deleteRecord(this.entries[k].statusRecordId);
				}
			}

			++k;
		}
	} catch (Exception exception) {
	}
    }

    private void loadRecords(RecordStore store) {
	RecordEnumeration e = null;

	NullRecordComparator comparator = new NullRecordComparator();

	try {
		e = store.enumerateRecords(null, comparator, false);
	} catch (Exception enumerator) {
		return;
	}

	if (store == Globals.contactStoreHandle && this.entries == null) {
		this.entries = new PendingEntry[e.numRecords()];
	}

	int i = 0;

	while (e.hasNextElement()) {
		try {
			int recordid = e.nextRecordId();

			byte[] data = store.getRecord(recordid);

			if (Globals.contactStoreHandle != store) {
				String d = new String(data);
				int id = Integer.parseInt(d.substring(0, d.indexOf("|")));
				String key = d.substring(d.indexOf("|") + 1, d.length());
				int j = 0;
				
				while (j < this.entries.length) {
					if (this.entries[j].reportRecordId == id) {
						this.entries[j].key = key;
						this.entries[j].statusRecordId = recordid;

						break;
					}

					++j;
				}
			} else {
				this.entries[i] = new PendingEntry(this);
				this.entries[i].data = data;
				this.entries[i].reportRecordId = recordid;
			}

			++i;
		} catch (Exception exception) {
		}
	}
	e.destroy();
    }

    static String appendLog(RequestHandler entry, Object arg) {
	entry.log = new StringBuffer().append(entry.log).append(arg).toString();

	return entry.log;
    }

    static int getStoredId(RequestHandler entry) {
	return entry.storedId;
    }

    static String getLog(RequestHandler entry) {
	return entry.log;
    }

    static int getRecordId(RequestHandler entry) {
	return entry.recordId;
    }

    static Thread clearWorker(RequestHandler entry, Thread o) {
	entry.worker = null;

	return null;
    }
}
