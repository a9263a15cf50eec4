/*
 * A class with no fields and only an empty constructor.
 */
package fentaRa.storage;

public final class EmptyHolder {
    public EmptyHolder() {
    }
}
