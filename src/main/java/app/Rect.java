package app;

public final class Rect
{
    public Point min;
    public Point max;
    public int width;
    public int height;

    public Rect()
    {
        min = new Point();
        max = new Point();
    }

    /**
     * True when this rectangle lies inside other, edges included. Here other is the container, not
     * the one contained.
     */
    public final boolean isVisibleInBounds(Rect other)
    {
        if (min.x < other.min.x)
        {
            return false;
        }
        if (min.y < other.min.y)
        {
            return false;
        }
        if (max.x > other.max.x)
        {
            return false;
        }
        if (max.y > other.max.y)
        {
            return false;
        }
        return true;
    }

    /**
     * With checkAxis set, this is true only when this rect's top or bottom edge (orientation 2), or
     * left or right edge (orientation 1), falls within element's range. A rect reaching past both
     * ends returns false.
     */
    public final boolean isVisibleInNode(ViewNode element, boolean checkAxis)
    {
        if (true == checkAxis)
        {
            if (element.orientation == 2)
            {
                if ((element.bounds.min.y <= min.y && min.y <= element.bounds.max.y) ||
                    (element.bounds.min.y <= max.y && max.y <= element.bounds.max.y))
                {
                    return true;
                }

                return false;
            }
            else if (element.orientation == 1)
            {
                if ((element.bounds.min.x <= min.x && min.x <= element.bounds.max.x) ||
                    (element.bounds.min.x <= max.x && max.x <= element.bounds.max.x))
                {
                    return true;
                }

                return false;
            }

            return false;
        }

        return isVisibleInBounds(element.bounds);
    }
}
