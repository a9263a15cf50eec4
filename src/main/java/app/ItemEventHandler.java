package app;

/**
 * Return true to mark a key consumed; Screen.releaseItem stops there.
 */
public interface ItemEventHandler
{
    public boolean onItemFocus(ViewNode element);
    public boolean onKeyPress(ViewNode element, int keyCode);
    public boolean onKeyRelease(ViewNode element, int keyCode);
}
