package fentaRa.storage;

import core.Codec;

/**
 * Request Header.
 */
public final class RequestPacket {

    public int requestType;
    public int userId;
    public int sequenceNo;
    public int flags;
    public int payloadLength;
    public String message;

    public final int getSize() {
        int bytes = 0;
        try {
            bytes += 4;
            bytes += 4;
            bytes += 4;
            bytes += 4;
            bytes += 4;
            bytes += 4;
            if ( message==null) {
                message = "";
            }
            bytes += 4 + message.length();
        } catch (Exception e) {
        }
        return bytes;
    }

    public final int writeTo(byte[] buffer, int offset) {
        int index = 0;

        try {
            offset = Codec.writeInt(requestType, buffer, offset);
            index += 4;
            offset = Codec.writeInt(userId, buffer, offset);
            index += 4;
            offset = Codec.writeInt(0, buffer, offset);
            index += 4;
            offset = Codec.writeInt(sequenceNo, buffer, offset);
            index += 4;
            offset = Codec.writeInt(flags, buffer, offset);
            index += 4;
            offset = Codec.writeInt(payloadLength, buffer, offset);
            index += 4;
            offset = Codec.writeString(message, buffer, offset);
            index += 4 + message.length();
        } catch (Exception e) {
        }
        return index;
    }
}
