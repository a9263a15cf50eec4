package app;

import javax.microedition.lcdui.Graphics;

/**
 * Default renderer whose hooks all do nothing and return false. A true fixedSize keeps the item
 * from taking focus.
 */
public class ItemBase
{
    public boolean fixedSize;

    public boolean canFocus()
    {
        return false;
    }

    public boolean canScroll()
    {
        return false;
    }

    public boolean onKey(int keyCode)
    {
        return false;
    }

    public boolean onPaint(Graphics g, ViewNode element, Screen screen, boolean f2)
    {
        return false;
    }

    public void onDraw(Graphics g, ViewNode element, Screen screen)
    {
    }
}
