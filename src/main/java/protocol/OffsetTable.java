package protocol;

/**
 * Filled by a record's parse with positions in the parsed buffer: in most records offsets[2k] is
 * where field k starts and offsets[2k+1] where it ends (each parse says which slots it fills).
 */
public final class OffsetTable {
    public int[] offsets;
}
