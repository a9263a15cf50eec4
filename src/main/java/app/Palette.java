/*
 * Mutable static colours shared by classes in this package.
 */
package app;

final class Palette {
    static int backgroundColor = 0;
    static int textColor = 16777215;
    static int accentColor = 11544661;
    static int listTextColor = 16777215;
    static int selectionColor = 44009;
}
