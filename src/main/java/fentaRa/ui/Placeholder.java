/*
 * Declares an empty package-private class with no fields or methods.
 */
package fentaRa.ui;

final class Placeholder {
}
