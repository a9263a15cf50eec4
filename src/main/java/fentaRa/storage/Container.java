/*
 * Serializes a labelled container of RecordBlock items. byteSize computes the buffer length and
 * writeTo fills the buffer, both in the order label, kind, then a counted item array. byteSize
 * also replaces a null label, item array or item with empty values, and writeTo relies on that, so
 * call byteSize first.
 */
package fentaRa.storage;

public final class Container {
    public String label;
    public int kind;
    public RecordBlock[] items;

    public final int byteSize() {
        int size = 0;
        try {
            if (label == null) {
                label = "";
            }
            // The label counts as a 4-byte length prefix plus one byte per character; the next two
            // additions are the kind and the item count.
            size = 0 + (4 + label.length());
            size += 4;
            size += 4;
            if (items == null) {
                items = new RecordBlock[0];
            }
            size += sumItemSizes(items, core.Codec.ARRAY_TYPE);
        } catch (Exception e) {
        }
        return size;
    }

    public final int writeTo(byte[] bytes, int offset) {
        int total = 0;
        try {
            int pos = core.Codec.writeString(this.label, bytes, offset);
            total = 0 + (4 + this.label.length());
            int pos2 = core.Codec.writeInt(kind, bytes, pos);
            total += 4;
            // writeItems returns the end offset, so subtracting pos2 gives the bytes the array
            // took.
            total += writeItems(items, bytes, pos2, core.Codec.ARRAY_TYPE) - pos2;
        } catch (Exception e) {
        }
        return total;
    }

    private static int sumItemSizes(Object o, int type) {
        int total = 0;
        try {
            if (type == core.Codec.ARRAY_TYPE && o instanceof RecordBlock[]) {
                RecordBlock[] requests = (RecordBlock[]) o;
                for (int index = 0; index < requests.length; index++) {
                    if (requests[index] == null) {
                        requests[index] = new RecordBlock();
                    }
                    total += requests[index].serializedSize();
                }
            }
        } catch (Exception e) {
        }
        return total;
    }

    private static int writeItems(Object o, byte[] bytes, int offset, int type) {
        try {
            if (type == core.Codec.ARRAY_TYPE && o instanceof RecordBlock[]) {
                RecordBlock[] requests;
                offset = core.Codec.writeInt((requests = (RecordBlock[]) o).length, bytes, offset);
                for (int index = 0; index < requests.length; index++) {
                    offset += requests[index].writeTo(bytes, offset);
                }
            }
        } catch (Exception e) {
        }
        return offset;
    }
}
