/*
 * Mutable integer x, y coordinate; both start at zero.
 */
package app;

public final class Point
{
    public int x;
    public int y;

    public Point()
    {
        x = 0;
        y = 0;
    }
}
