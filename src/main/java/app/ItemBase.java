package app;

import javax.microedition.lcdui.Graphics;

/**
 * Default renderer whose hooks all do nothing and return false. A true unfocusable keeps the
 * item from taking focus.
 */
public class ItemBase
{
    public boolean unfocusable;

    public boolean holdsFocus()
    {
        return false;
    }

    public boolean onFocus()
    {
        return false;
    }

    public boolean onKey(int keyCode)
    {
        return false;
    }

    public boolean onPaint(Graphics g, ViewNode element, Screen screen, boolean clip)
    {
        return false;
    }

    public void onLayout(Graphics g, ViewNode element, Screen screen)
    {
    }
}
