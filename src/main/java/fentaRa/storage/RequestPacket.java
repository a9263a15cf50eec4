/*
 * Serializes a request header: six 4-byte ints followed by a message string. getSize counts 24
 * bytes for the ints plus 4 and one per character for the message, which matches the count writeTo
 * returns. For example, message "hi" gives 24 + 4 + 2 = 30.
 */
package fentaRa.storage;

import core.Codec;

/**
 * Request Header.
 */
public final class RequestPacket {

    public int occasionId;
    public int categoryId;
    public int sequenceNo;
    public int pageSize;
    public int pageLimit;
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
            // A null message becomes empty here, so calling getSize before writeTo gives writeTo a
            // string to measure.
            if ( message==null) {
                message = "";
            }
            bytes += 4 + message.length();
        } catch (Exception e) {
        }
        return bytes;
    }

    public final int writeTo(byte[] buffer, int offset) {
        // Returns the number of bytes written, not the advanced offset. The third int is always
        // written as 0 rather than taken from a field.
        int index = 0;

        try {
            offset = Codec.writeInt(occasionId, buffer, offset);
            index += 4;
            offset = Codec.writeInt(categoryId, buffer, offset);
            index += 4;
            offset = Codec.writeInt(0, buffer, offset);
            index += 4;
            offset = Codec.writeInt(sequenceNo, buffer, offset);
            index += 4;
            offset = Codec.writeInt(pageSize, buffer, offset);
            index += 4;
            offset = Codec.writeInt(pageLimit, buffer, offset);
            index += 4;
            offset = Codec.writeString(message, buffer, offset);
            index += 4 + message.length();
        } catch (Exception e) {
        }
        return index;
    }
}
