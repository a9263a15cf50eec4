/*
 * Static slots shared app-wide: pending, active, root and focused Screens, plus the Canvas.
 */
package app;

import javax.microedition.lcdui.Canvas;

public final class AppState
{
    public static Screen pendingScreen = null;
    public static Screen activeScreen = null;
    public static Canvas canvas;
    public static Screen rootScreen;
    public static Screen focusedScreen;
}
