package core;

/**
 * Reads and writes the ints and strings of the app's records and requests: ints are 4 bytes,
 * big-endian; a string is its length as an int, then one byte per char.
 */
public final class Codec {
    /** Tag that the records pass to their array helpers for arrays of records. */
    public static final int ARRAY_TYPE = 1;

    /** Writes v at off and returns the offset after it. */
    public static int writeInt(int v, byte[] b, int off) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
        return off + 4;
    }

    public static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | b[off + 3] & 0xff;
    }

    /** Writes the length of s, then its chars, and returns the offset after them. */
    public static int writeString(String s, byte[] b, int off) {
        off = writeInt(s.length(), b, off);
        for (int i = 0; i < s.length(); i++) {
            b[off++] = (byte) s.charAt(i);
        }
        return off;
    }

    public static String readString(byte[] b, int off) {
        char[] chars = new char[readInt(b, off)];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (b[off + 4 + i] & 0xff);
        }
        return new String(chars);
    }

    /** The 4 bytes of v: the length that starts each request body. */
    public static byte[] encodeLength(int v) {
        byte[] b = new byte[4];
        writeInt(v, b, 0);
        return b;
    }
}
