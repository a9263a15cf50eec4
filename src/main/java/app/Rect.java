package app;

public final class Rect
{
    public Point min;
    public Point max;
    public int zOrder;
    public int slot;
    private static boolean debugFlag = false;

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
        if (min.pointX < other.min.pointX)
        {
            return false;
        }
        if (min.pointY < other.min.pointY)
        {
            return false;
        }
        if (max.pointX > other.max.pointX)
        {
            return false;
        }
        if (max.pointY > other.max.pointY)
        {
            return false;
        }
        return true;
    }

    /**
     * With checkAxis set, this is true only when this rect's top or bottom edge (alignment 2), or
     * left or right edge (alignment 1), falls within element's range. A rect reaching past both
     * ends returns false.
     */
    public final boolean isVisibleInNode(ViewNode element, boolean checkAxis)
    {
        if (true == checkAxis)
        {
            if (element.alignment == 2)
            {
                if ((element.bounds.min.pointY <= min.pointY && min.pointY <= element.bounds.max.pointY) ||
                    (element.bounds.min.pointY <= max.pointY && max.pointY <= element.bounds.max.pointY))
                {
                    return true;
                }

                return false;
            }
            else if (element.alignment == 1)
            {
                if ((element.bounds.min.pointX <= min.pointX && min.pointX <= element.bounds.max.pointX) ||
                    (element.bounds.min.pointX <= max.pointX && max.pointX <= element.bounds.max.pointX))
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
