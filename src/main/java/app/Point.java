package app;

/**
 * Starts at the origin. Rect keeps two of these as inclusive corners.
 */
public final class Point
{
    public int pointX;
    public int pointY;

    public Point()
    {
        pointX = 0;
        pointY = 0;
    }
}
