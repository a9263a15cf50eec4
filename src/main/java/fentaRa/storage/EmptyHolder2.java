package fentaRa.storage;

/**
 * Declares no fields or methods, so instances hold no state.
 */
public final class EmptyHolder2 {
}
