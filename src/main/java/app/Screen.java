/*
 * Owns the ViewNode tree under rootItem, plus focus, menu and input state for one page. layoutItem
 * computes sizes recursively. paintItem walks visible children from each node's scrollIndex,
 * records scrollLimit and picks the initial focus on the first paint. Keys go through handleKey,
 * which consults the Menu and the focus item. Taps and drags go through selectItemAt, dragItem,
 * scrollItem and releaseItem. show must run first, because key and tap handling read optionsOpen
 * from AppState.focusedScreen rather than from this screen.
 */
package app;

import javax.microedition.lcdui.Graphics;

import core.AppConfig;

/**
 * A page of ViewNodes with a bottom menu bar.
 */
public final class Screen
{
    public ViewNode rootItem;
    /**
     * Current focus, set by the first paint or by a tap and cleared by clear. handleKey and
     * forwardKey expect it to be non-null.
     */
    public ViewNode focusItem;
    public Menu menu;
    public String title;
    /**
     * Stamped on every node that layoutItem visits. After a change, skipLaidOut no longer skips
     * nodes stamped with the old mode.
     */
    public int layoutMode;
    public boolean ready;
    /**
     * The code here reads this only through AppState.focusedScreen, so it counts on whichever
     * screen is focused.
     */
    public boolean optionsOpen;
    public ItemListener action;
    /**
     * False until paintItem assigns and notifies the initial focus. A tap sets it too, so a later
     * first paint does not override the tapped choice.
     */
    public boolean painted;
    /**
     * Key code from the last selectItemAt tap, passed to every layoutNode call in paintItem.
     */
    private int lastAction;
    /**
     * Scroll index to restore when a drag ends. 0 means none, so an index of 0 is never saved or
     * restored.
     */
    private int savedIndex;

    /**
     * layoutMode stays 0 with this constructor.
     */
    public Screen(String name)
    {
        title = "";
        action = null;
        ready = false;
        painted = false;
        title = name;
    }

    public Screen(String name, int id)
    {
        title = "";
        action = null;
        ready = false;
        painted = false;
        layoutMode = id;
        title = name;
    }

    /**
     * Makes this both the focused and the active screen, which handleKey, selectItemAt and Menu
     * read through AppState.
     */
    public final void show()
    {
        AppState.focusedScreen = this;
        AppState.activeScreen = this;
        
        if (null != focusItem)
        {
            focusItem.setContext(focusItem);
        }
    }

    public final void setFocusItem(ViewNode element)
    {
        focusItem = element;
    }

    /**
     * Forgets the focus item, so the next paint focuses the first item again.
     */
    public final void clear()
    {
        setFocusItem(null);
        painted = false;
    }

    /**
     * Sizes element and its subtree. When skipLaidOut is set, a node already laid out for this
     * layoutMode is skipped.
     */
    public final void layoutItem(Graphics g, ViewNode element, boolean skipLaidOut)
    {
        if (true == element.laidOut && skipLaidOut && element.layoutMode == layoutMode)
        {
            return;
        }

        // Without a Graphics, layout measures with the offscreen image. With neither, it returns
        // before touching any bounds.
        if (null == g)
        {
            if (null != AppConfig.offscreen)
            {
                g = AppConfig.offscreen.getGraphics();
            }
            else
            {
                return;
            }
        }

        // Example: with a 240×320 screen and itemHeight 30, the root gets 240×320 and a rendered
        // child of the root gets 240×290, leaving room for the bar.
        if (element.parent == null)
        {
            element.bounds.width = AppConfig.screenWidth;
            element.bounds.height = AppConfig.screenHeight;
        }
        else
        {
            if (element.renderer != null && element.parent.parent == null)
            {
                element.bounds.width = AppConfig.screenWidth;
                element.bounds.height = AppConfig.screenHeight - AppConfig.itemHeight;
            }
        }

        // onLayout can run up to four times per pass, once after each sizing step, so renderers
        // see repeated calls.
        if (element.renderer != null)
        {
            element.renderer.onLayout(g, element, this);
        }

        // This pass sets only bounds.width and bounds.height; the min and max corners stay as they
        // were. These totals collect the children's sizes.
        int childrenHeight = 0;
        int childrenWidth = 0;

        // Height mode 2 fills what is left. For example, parent height 300 with earlier siblings
        // 100 and 50 tall and no margins leaves 150. Side-by-side parents (orientation 1) skip the
        // subtraction.
        if (2 == element.style.heightMode)
        {
            // getParentHeight climbs past ancestors whose height is still 0, and it yields 0 at a
            // node with no parent.
            int height = getParentHeight(element);
            ViewNode node = element;
            while (0 < height && null != node)
            {
                if (element.parent.orientation == 1)
                {
                    break;
                }

                if (null != node.previous)
                {
                    height -= node.previous.bounds.height + node.previous.style.marginTop + node.previous.style.marginBottom;
                }

                node = node.previous;
            }

            element.bounds.height = height - (element.style.marginTop  + element.style.marginBottom);
            if (null != element.renderer)
            {
                element.renderer.onLayout(g, element, this);
            }
        }

        // Width mode 2 does the same along x; stacked parents (orientation 2) skip it.
        if (element.style.widthMode == 2)
        {
            int width = getParentWidth(element);
            ViewNode node = element;
            while (0 < width && null != node)
            {
                if (element.parent.orientation == 2)
                {
                    break;
                }

                if (null != node.previous)
                {
                    width -= node.previous.bounds.width + node.previous.style.marginLeft + node.previous.style.marginRight;
                }

                node = node.previous;
            }

            element.bounds.width = width - (element.style.marginLeft  + element.style.marginRight);
            if (null != element.renderer)
            {
                element.renderer.onLayout(g, element, this);
            }
        }

        // Children are laid out before the wrap sizing below, so a fill child reads its parent's
        // bounds from before that wrap.
        int index = 0;
        while (index < element.children.size())
        {
            ViewNode child = (ViewNode)element.children.elementAt(index);
            layoutItem(g, child, skipLaidOut);
            // Stacked parents sum child heights and vertical margins and keep the widest child;
            // other parents keep the tallest child and sum widths. Example: stacked children 20
            // and 30 tall, each with marginTop 2, give a height of 54.
            if (2 == element.orientation)
            {
                childrenHeight += child.style.marginTop + child.bounds.height + child.style.marginBottom;
                if (childrenWidth < child.bounds.width)
                {
                    childrenWidth = child.bounds.width;
                }
            }
            else
            {
                if (childrenHeight < child.bounds.height)
                {
                    childrenHeight = child.bounds.height;
                }
                childrenWidth += child.bounds.width + child.style.marginLeft + child.style.marginRight;
            }
            index++;
        }

        // Mode 1 wraps the node around its children's totals.
        if (1 == element.style.heightMode)
        {
            element.bounds.height = childrenHeight;
        }

        if (1 == element.style.widthMode)
        {
            element.bounds.width = childrenWidth;
        }

        if (null != element.renderer)
        {
            element.renderer.onLayout(g, element, this);
        }

        // Marks the node as laid out for this screen, which the skipLaidOut skip above relies on.
        element.laidOut = true;
        element.layoutMode = layoutMode;
    }

    /**
     * Returns false only when layoutNode refuses the node. The parent's loop then stops, so later
     * siblings stay unpainted. Exceptions return true, so painting goes on.
     */
    public final boolean paintItem(Graphics g, ViewNode element, ViewNode dragNode)
    {
        try
        {
            ViewNode lastChild = null;

            if (false == element.layoutNode(g, this, dragNode, lastAction))
            {
                return false;
            }

            // Children before scrollIndex are scrolled out and skipped.
            int index = element.scrollIndex;
            // Children of dragNode are clipped to its bounds, and the clip returns to the full
            // screen afterwards.
            if (element == dragNode)
            {
                g.setClip(element.bounds.min.x, element.bounds.min.y,
                    element.bounds.max.x - element.bounds.min.x,
                    element.bounds.max.y - element.bounds.min.y);
            }

            // Until the first paint completes, each focusable item reached takes focus. So the
            // deepest one on the path to the first finished node wins.
            if (false == painted && null != element.renderer && false == element.renderer.unfocusable)
            {
                setFocusItem(element);
            }

            while (index < element.children.size())
            {
                ViewNode child = (ViewNode)element.children.elementAt(index);
                if (true != paintItem(g, child, dragNode))
                {
                    break;
                }
                lastChild = child;
                index++;
            }

            if (element == dragNode)
            {
                g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
            }

            // First paint: repaint the focused item and notify it
            if (false == painted && null != focusItem)
            {
                // painted is set before the recursive call, so that call does not enter this block
                // again.
                painted = true;
                paintItem(g, focusItem, dragNode);
                focusItem.setContext(focusItem);

                if (focusItem.renderer != null)
                {
                    focusItem.renderer.onFocus();
                }
                if (focusItem.listener != null)
                {
                    focusItem.listener.onItemFocus(focusItem);
                }
            }

            // scrollLimit becomes the index of the last child painted, and findItemAt stops
            // hit-testing there.
            if (null != lastChild)
            {
                element.scrollLimit = element.children.indexOf(lastChild);
            }

            // Draw borders of the focused item's ancestors when painting from the root
            if (element == rootItem)
            {
                ViewNode parent = null;
                if (focusItem != null)
                {
                    parent = focusItem.parent;
                }
                while (null != parent)
                {
                    if (parent.style.borderStyle == 1)
                    {
                        parent.drawBorder(g);
                    }
                    parent = parent.parent;
                }
            }

            return true;
        }
        catch (Exception e)
        {
            // paintItem failed
        }

        return true;
    }

    /**
     * Example with the list open: code 7 closes it, then the menu sends 7 to the command item.
     * Code 5 closes it and goes only to the focus item.
     */
    public final void handleKey(int keyCode)
    {
        try
        {
            if (AppState.focusedScreen.optionsOpen && (keyCode == 5 || keyCode == 7))
            {
                AppState.activeScreen.focusItem.context.menu.restoreOption();
                if (keyCode == 5)
                {
                    focusItem.handleEvent(keyCode, this);
                    return;
                }
            }

            // A null menu throws here, and the catch drops the key.
            if (true == menu.handleKey(keyCode, this))
            {
                return;
            }

            // Other keys reach the focus item only while focusedScreen.optionsOpen is set.
            if (AppState.focusedScreen.optionsOpen)
            {
                focusItem.handleEvent(keyCode, this);
            }
        }
        catch (Exception e)
        {
            // handleKey failed
        }
    }

    /**
     * Sends a key straight to the focus item, bypassing the menu and the list check. A null focus
     * item is swallowed by the catch.
     */
    public final void forwardKey(int keyCode)
    {
        try
        {
            focusItem.handleEvent(keyCode, this);
        }
        catch (Exception e)
        {
            // forwardKey failed
        }
    }

    public final int getLastAction()
    {
        return lastAction;
    }

    public final void setLastAction(int val)
    {
        lastAction = val;
    }

    /**
     * Maps a tap to a key code stored in lastAction. The command label (align 1) gives 7, an
     * align 0 item while the list is open gives 5, and anything else gives 6.
     */
    public final ViewNode selectItemAt(int x, int y, int mode)
    {
        ViewNode selected = null;
        try
        {
            // A miss, or a tap that hits only the root, returns null and leaves lastAction at its
            // old value.
            selected = findItemAt(rootItem, x, y);
            if (null == selected || rootItem == selected)
            {
                return null;
            }

            if (null != selected)
            {
                if (selected.style.align == 0 && AppState.focusedScreen.optionsOpen)
                {
                    lastAction = 5;
                }
                else if (selected.style.align == 1)
                {
                    lastAction = 7;
                }
                else
                {
                    lastAction = 6;
                }
            }

            // The list is closed through the old focus's context before focus moves.
            ViewNode oldFocus = focusItem;
            if (AppState.focusedScreen.optionsOpen && oldFocus.context != null)
            {
                oldFocus.context.menu.restoreOption();
            }

            // Climbs to the nearest ancestor with a listener or a focusable renderer; only the
            // latter takes focus.
            while (selected != rootItem)
            {
                // When the climb stops at a node that has only a listener, focusItem and painted
                // stay as they were, but that node still gets the notifications below.
                if ((null == selected.renderer || false != selected.renderer.unfocusable) && selected.listener == null)
                {
                    selected = selected.parent;
                    continue;
                }

                if (null != selected.renderer && false == selected.renderer.unfocusable)
                {
                    setFocusItem(selected);
                    focusItem.setContext(focusItem);
                    painted = true;
                }
                break;
            }

            // Notification order: the new item's onKey(5), the old item's holdsFocus, the new
            // item's onFocus, then its listener.
            if (null != selected.renderer)
            {
                selected.renderer.onKey(5);
            }
            if (oldFocus != null && oldFocus.renderer != null)
            {
                oldFocus.renderer.holdsFocus();
            }
            if (null != selected.renderer)
            {
                selected.renderer.onFocus();
            }
            if (null != selected.listener)
            {
                selected.listener.onItemFocus(selected);
            }
        }
        catch (Exception e)
        {
            // selectItemAt failed
        }

        return selected;
    }

    /**
     * With no element, hit-tests (x, y) and returns the hit's parent as the container to drag.
     * Otherwise scrolls element along its axis by the distance between the points: y 150 and y2
     * 120 on a stacked container scroll 30 with direction 1. Any orientation other than 1 or 2 gives
     * direction 0 and no movement.
     */
    public final ViewNode dragItem(int x, int y, int x2, int y2, ViewNode element)
    {
        // First call of a drag: pass null, then pass the returned container on later calls.
        if (null == element)
        {
            element = findItemAt(rootItem, x, y);
            if (null == element)
            {
                return null;
            }
            // The hit node's parent is what scrolls.
            element = element.parent;
        }
        else
        {
            int direction = 0;
            int offset = 0;

            if (element.orientation == 2)
            {
                offset = (y - y2 > 0) ? (y - y2) : (y2 - y);
                direction = (y - y2 > 0) ? 1 : -1;
            }
            else if (element.orientation == 1)
            {
                // Example: x 100 and x2 140 on a side-by-side container give offset 40 and
                // direction -2.
                offset = (x - x2 > 0) ? (x - x2) : (x2 - x);
                direction = (x - x2 > 0) ? 2 : -2;
            }

            // scrollItem's result is ignored; the container itself is returned so the next call
            // can pass it back.
            scrollItem(direction, element, offset);
        }

        return element;
    }

    /**
     * With no pressedNode, restores on dragNode a scroll index saved by scrollItem and clears it.
     * Otherwise offers the key to pressedNode's listener.
     */
    public final void releaseItem(ViewNode pressedNode, ViewNode dragNode, int keyCode)
    {
        try
        {
            if (null == pressedNode)
            {
                if (null != dragNode && 0 != savedIndex)
                {
                    dragNode.scrollIndex = savedIndex;
                    savedIndex = 0;
                }

                return;
            }


            // Only the pressed node's own listener is asked; nothing climbs to its ancestors.
            if (null != pressedNode.listener && true == pressedNode.listener.onKeyPress(pressedNode, keyCode))
            {
                return;
            }
        }
        catch (Exception e)
        {
            // focus fail
        }
    }

    /**
     * Moves the child at scrollIndex by offset and re-places its neighbors from it. A frozen
     * child blocks scrolling.
     */
    private ViewNode scrollItem(int direction, ViewNode element, int offset)
    {
        int i = element.scrollIndex;

        // A container with no children makes elementAt throw here, outside the try, so the
        // exception reaches dragItem's caller.
        ViewNode anchor = (ViewNode)element.children.elementAt(element.scrollIndex);
        if (anchor.frozen)
        {
            return null;
        }

        try
        {
            switch (direction)
            {
                // Direction 1 moves the anchor down and re-stacks earlier siblings above it.
                // Example: container top 0, anchor at index 3 moved from y 10 to 40, earlier
                // children 25 tall with no margins. Index 2 spans 15–40 and index 1 spans −10–15,
                // both reaching the container, so scrollIndex becomes 1. Index 0 ends at −10 and
                // stops the walk.
                case 1:
                {
                    anchor.bounds.min.y += offset;
                    anchor.bounds.max.y = anchor.bounds.min.y + anchor.bounds.height;
                    i--;

                    while (i >= 0)
                    {
                        ViewNode earlier = (ViewNode)element.children.elementAt(i);
                        earlier.bounds.max.y = anchor.bounds.min.y - (anchor.style.marginTop + earlier.style.marginBottom);
                        earlier.bounds.min.y = earlier.bounds.max.y - earlier.bounds.height;

                        // A sibling ending at or above the container's top edge is fully hidden,
                        // so scrollIndex stays on the last sibling that reaches in.
                        if (earlier.parent.bounds.min.y >= earlier.bounds.max.y)
                        {
                            return anchor;
                        }

                        earlier.parent.scrollIndex = i;
                        anchor = earlier;
                        i--;
                    }

                    return anchor;
                }
                // Direction 2 runs the same walk along x.
                case 2:
                {
                    anchor.bounds.min.x += offset;
                    anchor.bounds.max.x = anchor.bounds.min.x + anchor.bounds.width;
                    i--;

                    while (i >= 0)
                    {
                        ViewNode earlier = (ViewNode)element.children.elementAt(i);
                        earlier.bounds.max.x = anchor.bounds.min.x - (anchor.style.marginLeft + earlier.style.marginRight);
                        earlier.bounds.min.x = earlier.bounds.max.x - earlier.bounds.width;

                        if( earlier.parent.bounds.min.x >= earlier.bounds.max.x)
                        {
                            return anchor;
                        }

                        earlier.parent.scrollIndex = i;
                        anchor = earlier;
                        i--;
                    }

                    return anchor;
                }
                // Direction -1 moves the anchor up and places later siblings below it until one
                // still reaches the container's top. Example: top 0, anchor index 0 is 20 tall at
                // 0–20, and offset 30 puts it at −30 to −10. Index 1, also 20 tall, lands at −10
                // to 10, so scrollIndex becomes 1.
                case -1:
                {
                    anchor.bounds.max.y -= offset;
                    anchor.bounds.min.y = anchor.bounds.max.y - anchor.bounds.height;

                    // When the last child is already painted and lies inside the container, the
                    // anchor index is saved once so releaseItem can return to it.
                    if (element.scrollLimit == (element.children.size()-1))
                    {
                        if (0 == savedIndex)
                        {
                            ViewNode lastChild = (ViewNode)element.children.lastElement();
                            if (true == lastChild.bounds.isVisibleInBounds(element.bounds))
                            {
                                savedIndex = i;
                            }
                        }
                    }

                    ViewNode later = null;

                    // The last child is never tested as a new scrollIndex. If every earlier child
                    // ends above the container, scrollIndex keeps its value.
                    while (i < (anchor.parent.children.size()-1))
                    {
                        if( anchor.bounds.max.y >= element.bounds.min.y)
                        {
                            element.scrollIndex = i;
                            return anchor;
                        }


                        i++;
                        later = (ViewNode)element.children.elementAt(i);
                        later.bounds.max.y = anchor.bounds.max.y + anchor.style.marginBottom + later.style.marginTop + later.bounds.height;
                        later.bounds.min.y = later.bounds.max.y - later.bounds.height;
                        anchor = later;
                    }

                    return anchor;
                }
                case -2:
                {
                    anchor.bounds.max.x -= offset;
                    anchor.bounds.min.x = anchor.bounds.max.x - anchor.bounds.width;

                    ViewNode later = null;

                    while (i < (anchor.parent.children.size()-1))
                    {
                        if (anchor.bounds.max.x >= element.bounds.min.x)
                        {
                            element.scrollIndex = i;
                            return anchor;
                        }

                        i++;
                        later = (ViewNode)element.children.elementAt(i);
                        later.bounds.max.x = anchor.bounds.max.x + anchor.style.marginRight + later.style.marginLeft + later.bounds.width;
                        later.bounds.min.x = later.bounds.max.x - later.bounds.width;
                        anchor = later;
                    }

                    return anchor;
                }
                // Direction 0 from dragItem leaves every bound unchanged.
                default:
                {
                    break;
                }
            }

            return anchor;
        }
        catch (Exception e)
        {
            // scrollItem failed
        }

        return anchor;
    }

    /**
     * Edges count as inside. The search covers children from scrollIndex through scrollLimit only
     * and returns the deepest match inside the first child hit. With no child hit it returns the
     * node itself, and a point outside returns null.
     */
    private ViewNode findItemAt(ViewNode element, int x, int y)
    {
        if (x > element.bounds.max.x || x < element.bounds.min.x || y > element.bounds.max.y || y < element.bounds.min.y)
        {
            return null;
        }

        ViewNode childResult = null;
        for (int i = element.scrollIndex; i < element.children.size(); i++)
        {
            ViewNode child = (ViewNode)element.children.elementAt(i);
            childResult = findItemAt(child, x, y);
            if (null != childResult)
            {
                element = childResult;
                break;
            }

            if (element.scrollLimit == i)
            {
                break;
            }
        }
        return element;
    }

    /**
     * Climbs past ancestors whose width is still 0. A parent of width 0 under a grandparent 240
     * wide gives 240, and no sized ancestor gives 0.
     */
    public final int getParentWidth(ViewNode element)
    {
        if (null == element.parent)
        {
            return 0;
        }

        int width = 0;
        if (0 == element.parent.bounds.width)
        {
            width = getParentWidth(element.parent);
        }
        else
        {
            width = element.parent.bounds.width;
        }

        return width;
    }

    /**
     * Height counterpart of getParentWidth.
     */
    private int getParentHeight(ViewNode element)
    {
        if (null == element.parent)
        {
            return 0;
        }

        int height = 0;
        if (0 == element.parent.bounds.height)
        {
            height = getParentHeight(element.parent);
        }
        else
        {
            height = element.parent.bounds.height;
        }

        return height;
    }
}
