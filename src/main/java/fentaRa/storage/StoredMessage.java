package fentaRa.storage;

import core.Codec;
import protocol.OffsetTable;

public final class StoredMessage {
    public String name;
    public String password;
    public String title;
    public String subtitle;
    public int baseTimestamp;
    public String installationId;
    public String accountKey;
    public String mobileNumber;
    public int newUserCard;
    public int mobileVerify;
    public String key;
    public int count;
    public int flags;

    public final int byteSize() {
	int size = 0;

	try {
		if (this.name == null) {
			this.name = "";
		}

		size += 4 + this.name.length();

		if (this.password == null) {
			this.password = "";
		}

		size += 4 + this.password.length();

		if (this.title == null) {
			this.title = "";
		}

		size += 4 + this.title.length();

		if (this.subtitle == null) {
			this.subtitle = "";
		}

		size += 4 + this.subtitle.length();
		size += 4;

		if (this.installationId == null) {
			this.installationId = "";
		}

		size += 4 + this.installationId.length();

		if (this.accountKey == null) {
			this.accountKey = "";
		}

		size += 4 + this.accountKey.length();

		if (this.mobileNumber == null) {
			this.mobileNumber = "";
		}

		size += 4 + this.mobileNumber.length();
		size += 4;
		size += 4;

		if (this.key == null) {
			this.key = "";
		}

		size += 4 + this.key.length();
		size += 4;
		size += 4;
	} catch (Exception e) {
	}

	return size;
    }

    public final int writeTo(byte[] buf, int start) {
	int size = 0;

	try {
		int cursor = Codec.writeString(this.name, buf, start);

		size += 4 + this.name.length();
		cursor = Codec.writeString(this.password, buf, cursor);
		size += 4 + this.password.length();
		cursor = Codec.writeString(this.title, buf, cursor);
		size += 4 + this.title.length();
		cursor = Codec.writeString(this.subtitle, buf, cursor);
		size += 4 + this.subtitle.length();
		cursor = Codec.writeInt(this.baseTimestamp, buf, cursor);
		size += 4;
		cursor = Codec.writeString(this.installationId, buf, cursor);
		size += 4 + this.installationId.length();
		cursor = Codec.writeString(this.accountKey, buf, cursor);
		size += 4 + this.accountKey.length();
		cursor = Codec.writeString(this.mobileNumber, buf, cursor);
		size += 4 + this.mobileNumber.length();
		cursor = Codec.writeInt(this.newUserCard, buf, cursor);
		size += 4;
		cursor = Codec.writeInt(this.mobileVerify, buf, cursor);
		size += 4;
		cursor = Codec.writeString(this.key, buf, cursor);
		size += 4 + this.key.length();
		cursor = Codec.writeInt(this.count, buf, cursor);
		size += 4;
		cursor = Codec.writeInt(this.flags, buf, cursor);
		size += 4;
	} catch (Exception e) {
	}

	return size;
    }

    public final int readFrom(byte[] buf, int start, OffsetTable track) {
	int size = 0;

	track.offsets = new int[26];

	try {
		this.name = Codec.readString(buf, start);
		track.offsets[0] = start;

		int cursor = start;

		cursor += 4 + this.name.length();
		size += 4 + this.name.length();

		track.offsets[1] = cursor;

		this.password = Codec.readString(buf, cursor);

		track.offsets[2] = cursor;
		cursor += 4 + this.password.length();
		size += 4 + this.password.length();
		track.offsets[3] = cursor;

		this.title = Codec.readString(buf, cursor);

		track.offsets[4] = cursor;
		cursor += 4 + this.title.length();
		size += 4 + this.title.length();
		track.offsets[5] = cursor;

		this.subtitle = Codec.readString(buf, cursor);

		track.offsets[6] = cursor;
		cursor += 4 + this.subtitle.length();
		size += 4 + this.subtitle.length();
		track.offsets[7] = cursor;
		this.baseTimestamp = Codec.readInt(buf, cursor);
		track.offsets[8] = cursor;
		cursor += 4;
		size += 4;
		track.offsets[9] = cursor;

		this.installationId = Codec.readString(buf, cursor);

		track.offsets[10] = cursor;
		cursor += 4 + this.installationId.length();
		size += 4 + this.installationId.length();
		track.offsets[11] = cursor;

		this.accountKey = Codec.readString(buf, cursor);

		track.offsets[12] = cursor;
		cursor += 4 + this.accountKey.length();
		size += 4 + this.accountKey.length();
		track.offsets[13] = cursor;

		this.mobileNumber = Codec.readString(buf, cursor);

		track.offsets[14] = cursor;
		cursor += 4 + this.mobileNumber.length();
		size += 4 + this.mobileNumber.length();
		track.offsets[15] = cursor;
		this.newUserCard = Codec.readInt(buf, cursor);
		track.offsets[16] = cursor;
		cursor += 4;
		size += 4;
		track.offsets[17] = cursor;
		this.mobileVerify = Codec.readInt(buf, cursor);
		track.offsets[18] = cursor;
		cursor += 4;
		size += 4;
		track.offsets[19] = cursor;

		this.key = Codec.readString(buf, cursor);

		track.offsets[20] = cursor;
		cursor += 4 + this.key.length();
		size += 4 + this.key.length();
		track.offsets[21] = cursor;
		this.count = Codec.readInt(buf, cursor);
		track.offsets[22] = cursor;
		cursor += 4;
		size += 4;
		track.offsets[23] = cursor;
		this.flags = Codec.readInt(buf, cursor);
		track.offsets[24] = cursor;
		cursor += 4;
		size += 4;
		track.offsets[25] = cursor;
	} catch (Exception e) {
	}

	return size;
    }
}
