package app;

import javax.microedition.lcdui.Graphics;

import core.AppConfig;

/**
 * A page of ViewNodes with a bottom menu bar. During layout, bounds.zOrder holds a node's width
 * and bounds.slot its height.
 */
public final class Screen
{
    public ViewNode rootItem;
    public ViewNode focusItem;
    public Menu menu;
    public String title;
    public int screenId;
    public boolean ready;
    public boolean visible;
    public ItemListener action;
    public boolean painted;
    private int lastAction;
    private static boolean updating = false;
    private int savedIndex;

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
        screenId = id;
        title = name;
    }

    /**
     * Makes this screen both active and focused, then refreshes the focus item's context.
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
     * Sizes element and its subtree. When f2 is set, a node already laid out for this screenId is
     * skipped.
     */
    public final void layoutItem(Graphics g, ViewNode element, boolean f2)
    {
        if (true == element.visible && f2 && element.depth == screenId)
        {
            return;
        }

        // Without a Graphics it lays out on the offscreen image; with neither, it does nothing.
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

        // The root takes the whole screen. A rendered direct child of the root takes the screen
        // minus one itemHeight, leaving room for the menu bar.
        if (element.parent == null)
        {
            element.bounds.zOrder = AppConfig.screenWidth;
            element.bounds.slot = AppConfig.screenHeight;
        }
        else
        {
            if (element.renderer != null && element.parent.parent == null)
            {
                element.bounds.zOrder = AppConfig.screenWidth;
                element.bounds.slot = AppConfig.screenHeight - AppConfig.itemHeight;
            }
        }

        if (element.renderer != null)
        {
            element.renderer.onDraw(g, element, this);
        }

        int maxSlot2 = 0;
        int maxZOrder2 = 0;

        // Height mode 2 fills what is left. For example, parent height 300 with earlier siblings
        // 100 and 50 tall and no margins leaves 150. Side-by-side parents (alignment 1) skip the
        // subtraction.
        if (2 == element.style.maxHeight)
        {
            int screenMaxSlot = getSiblingHeight(element);
            ViewNode node = element;
            while (0 < screenMaxSlot && null != node)
            {
                if (element.parent.alignment == 1)
                {
                    break;
                }

                if (null != node.previous)
                {
                    // Only earlier siblings count, because later ones are not sized yet.
                    screenMaxSlot -= node.previous.bounds.slot + node.previous.style.marginTop + node.previous.style.marginBottom;
                }

                node = node.previous;
            }

            element.bounds.slot = screenMaxSlot - (element.style.marginTop  + element.style.marginBottom);
            if (null != element.renderer)
            {
                element.renderer.onDraw(g, element, this);
            }
        }

        // Width mode 2 does the same along x; stacked parents (alignment 2) skip it.
        if (element.style.minHeight == 2)
        {
            int screenMaxZOrder = getSiblingWidth(element);
            ViewNode node = element;
            while (0 < screenMaxZOrder && null != node)
            {
                if (element.parent.alignment == 2)
                {
                    break;
                }

                if (null != node.previous)
                {
                    screenMaxZOrder -= node.previous.bounds.zOrder + node.previous.style.marginLeft + node.previous.style.marginRight;
                }

                node = node.previous;
            }

            element.bounds.zOrder = screenMaxZOrder - (element.style.marginLeft  + element.style.marginRight);
            if (null != element.renderer)
            {
                element.renderer.onDraw(g, element, this);
            }
        }

        // Children are sized first. A stacked parent sums child heights and margins and takes the
        // widest child. Otherwise widths and margins sum and the tallest child sets the height.
        int index = 0;
        while (index < element.children.size())
        {
            ViewNode child = (ViewNode)element.children.elementAt(index);
            layoutItem(g, child, f2);
            if (2 == element.alignment)
            {
                maxSlot2 += child.style.marginTop + child.bounds.slot + child.style.marginBottom;
                if (maxZOrder2 < child.bounds.zOrder)
                {
                    maxZOrder2 = child.bounds.zOrder;
                }
            }
            else
            {
                if (maxSlot2 < child.bounds.slot)
                {
                    maxSlot2 = child.bounds.slot;
                }
                maxZOrder2 += child.bounds.zOrder + child.style.marginLeft + child.style.marginRight;
            }
            index++;
        }

        // Mode 1 shrinks the element to its children's total.
        if (1 == element.style.maxHeight)
        {
            element.bounds.slot = maxSlot2;
        }

        if (1 == element.style.minHeight)
        {
            element.bounds.zOrder = maxZOrder2;
        }

        // The renderer may run up to four times as the size changes, so it must tolerate repeated
        // calls.
        if (null != element.renderer)
        {
            element.renderer.onDraw(g, element, this);
        }

        // Marks the node as laid out for this screen, which the f2 skip above relies on.
        element.visible = true;
        element.depth = screenId;
    }

    /**
     * Paints element and its children from scrollIndex until one fails to fit. Returns false only
     * when layoutNode rejects element; a thrown exception still returns true so siblings keep
     * painting.
     */
    public final boolean paintItem(Graphics g, ViewNode element, ViewNode f2)
    {
        try
        {
            ViewNode lastChild = null;
            Screen screen = this;

            if (false == element.layoutNode(g, screen, f2, screen.lastAction))
            {
                return false;
            }

            int index = element.scrollIndex;
            // Children of f2 are clipped to its bounds, and the clip returns to the full screen
            // afterwards.
            if (element == f2)
            {
                g.setClip(element.bounds.min.pointX, element.bounds.min.pointY,
                    element.bounds.max.pointX - element.bounds.min.pointX,
                    element.bounds.max.pointY - element.bounds.min.pointY);
            }

            // Until the first paint completes, each non-fixed item reached takes focus. So the
            // deepest one on the path to the first finished node wins.
            if (false == screen.painted && null != element.renderer && false == element.renderer.fixedSize)
            {
                screen.setFocusItem(element);
            }

            while (index < element.children.size())
            {
                ViewNode child = (ViewNode)element.children.elementAt(index);
                if (true != paintItem(g, child, f2))
                {
                    // A child that does not fit stops its later siblings; scrollLimit below
                    // records the last one painted.
                    break;
                }
                lastChild = child;
                index++;
            }

            if (element == f2)
            {
                g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
            }

            // First paint: repaint the focused item and notify it
            if (false == screen.painted && null != screen.focusItem)
            {
                // Set before the nested paint so the nested call does not repeat this block.
                screen.painted = true;
                paintItem(g, screen.focusItem, f2);
                screen.focusItem.setContext(screen.focusItem);

                if (screen.focusItem.renderer != null)
                {
                    screen.focusItem.renderer.canScroll();
                }
                if (screen.focusItem.listener != null)
                {
                    screen.focusItem.listener.onItemFocus(screen.focusItem);
                }
            }

            if (null != lastChild)
            {
                element.scrollLimit = element.children.indexOf(lastChild);
            }

            // Draw borders of the focused item's ancestors when painting from the root
            if (element == screen.rootItem)
            {
                ViewNode parent = null;
                if (screen.focusItem != null)
                {
                    parent = screen.focusItem.parent;
                }
                while (null != parent)
                {
                    // Ancestor borders are drawn last so they sit over the children. Style
                    // defaults borderStyle to 1.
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

    public final void handleKey(int keyCode)
    {
        try
        {
            // While the option list is open, keys 5 and 7 close it first. Key 5 then selects the
            // focused item, and key 7 falls through to the command.
            if (AppState.focusedScreen.visible && (keyCode == 5 || keyCode == 7))
            {
                AppState.activeScreen.focusItem.context.menu.restoreOption();
                if (keyCode == 5)
                {
                    focusItem.handleEvent(keyCode, this);
                    return;
                }
            }

            if (true == menu.handleKey(keyCode, this))
            {
                return;
            }

            // Other keys reach the focus item only while focusedScreen.visible is set.
            if (AppState.focusedScreen.visible)
            {
                focusItem.handleEvent(keyCode, this);
            }
        }
        catch (Exception e)
        {
            // handleKey failed
        }
    }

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
     * Maps a tap to a key code stored in lastAction. The command label (layoutMode 1) gives 7, a
     * layoutMode 0 item while the list is open gives 5, and anything else gives 6.
     */
    public final ViewNode selectItemAt(int x, int y, int mode)
    {
        ViewNode selected = null;
        try
        {
            selected = findItemAt(rootItem, x, y);
            if (null == selected || rootItem == selected)
            {
                return null;
            }

            if (null != selected)
            {
                if (selected.style.layoutMode == 0 && AppState.focusedScreen.visible)
                {
                    lastAction = 5;
                }
                else if (selected.style.layoutMode == 1)
                {
                    lastAction = 7;
                }
                else
                {
                    lastAction = 6;
                }
            }

            ViewNode oldFocus = focusItem;
            if (AppState.focusedScreen.visible && oldFocus.context != null)
            {
                oldFocus.context.menu.restoreOption();
            }

            // Climbs to the nearest ancestor with a listener or a non-fixed renderer; only the
            // latter takes focus.
            while (selected != rootItem)
            {
                if ((null == selected.renderer || false != selected.renderer.fixedSize) && selected.listener == null)
                {
                    selected = selected.parent;
                    continue;
                }

                if (null != selected.renderer && false == selected.renderer.fixedSize)
                {
                    setFocusItem(selected);
                    focusItem.setContext(focusItem);
                    painted = true;
                }
                break;
            }

            // Notification order: the new item's onKey(5), the old item's canFocus, the new
            // item's canScroll, then its listener.
            if (null != selected.renderer)
            {
                selected.renderer.onKey(5);
            }
            if (oldFocus != null && oldFocus.renderer != null)
            {
                oldFocus.renderer.canFocus();
            }
            if (null != selected.renderer)
            {
                selected.renderer.canScroll();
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
     * 120 on a stacked container scroll 30 with direction 1. Any alignment other than 1 or 2 gives
     * direction 0 and no movement.
     */
    public final ViewNode findNeighbor(int x, int y, int x2, int y2, ViewNode element)
    {
        if (null == element)
        {
            element = findItemAt(rootItem, x, y);
            if (null == element)
            {
                return null;
            }
            element = element.parent;
        }
        else
        {
            int direction = 0;
            int maxOffset = 0;

            if (element.alignment == 2)
            {
                maxOffset = (y - y2 > 0) ? (y - y2) : (y2 - y);
                direction = (y - y2 > 0) ? 1 : -1;
            }
            else if (element.alignment == 1)
            {
                maxOffset = (x - x2 > 0) ? (x - x2) : (x2 - x);
                direction = (x - x2 > 0) ? 2 : -2;
            }

            scrollItem(direction, element, maxOffset);
        }

        return element;
    }

    /**
     * With no node, restores on node2 a scroll index saved by scrollItem and clears it. Otherwise
     * offers the key to node's listener.
     */
    public final void moveFocus(ViewNode node, ViewNode node2, int keyCode)
    {
        try
        {
            if (null == node)
            {
                if (null != node2 && 0 != savedIndex)
                {
                    node2.scrollIndex = savedIndex;
                    savedIndex = 0;
                }

                return;
            }


            if (null != node.listener && true == node.listener.onKeyPress(node, keyCode))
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
     * Moves the child at scrollIndex by maxOffset and re-places its neighbors from it. A frozen
     * child blocks scrolling.
     */
    private ViewNode scrollItem(int direction, ViewNode element, int maxOffset)
    {
        int i = 0;
        i = element.scrollIndex;

        ViewNode node2 = null;
        // This runs outside the try, so a scrollIndex past the end of children throws to the
        // caller.
        node2 = (ViewNode)element.children.elementAt(element.scrollIndex);
        if (node2.frozen)
        {
            return null;
        }

        try
        {
            switch (direction)
            {
                // Content moves down. Earlier children are stacked above the anchor until one lies
                // wholly above the parent's top, and each one that still shows becomes
                // scrollIndex.
                case 1:
                {
                    node2.bounds.min.pointY += maxOffset;
                    node2.bounds.max.pointY = node2.bounds.min.pointY + node2.bounds.slot;
                    i--;

                    while (i >= 0)
                    {
                        ViewNode node3 = (ViewNode)element.children.elementAt(i);
                        node3.bounds.max.pointY = node2.bounds.min.pointY - (node2.style.marginTop + node3.style.marginBottom);
                        node3.bounds.min.pointY = node3.bounds.max.pointY - node3.bounds.slot;

                        if (node3.parent.bounds.min.pointY >= node3.bounds.max.pointY)
                        {
                            return node2;
                        }

                        node3.parent.scrollIndex = i;
                        node2 = node3;
                        i--;
                    }

                    return node2;
                }
                case 2:
                {
                    node2.bounds.min.pointX += maxOffset;
                    node2.bounds.max.pointX = node2.bounds.min.pointX + node2.bounds.zOrder;
                    i--;

                    while (i >= 0)
                    {
                        ViewNode node3 = (ViewNode)element.children.elementAt(i);
                        node3.bounds.max.pointX = node2.bounds.min.pointX - (node2.style.marginLeft + node3.style.marginRight);
                        node3.bounds.min.pointX = node3.bounds.max.pointX - node3.bounds.zOrder;

                        if( node3.parent.bounds.min.pointX >= node3.bounds.max.pointX)
                        {
                            return node2;
                        }

                        node3.parent.scrollIndex = i;
                        node2 = node3;
                        i--;
                    }

                    return node2;
                }
                case -1:
                {
                    node2.bounds.max.pointY -= maxOffset;
                    node2.bounds.min.pointY = node2.bounds.max.pointY - node2.bounds.slot;

                    // When the last child is already painted and lies inside the container, the
                    // anchor index is saved once so moveFocus can return to it.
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

                    ViewNode node1 = null;

                    // Later children are stacked below until one reaches the container's top, and
                    // that one becomes scrollIndex.
                    while (i < (node2.parent.children.size()-1))
                    {
                        if( node2.bounds.max.pointY >= element.bounds.min.pointY)
                        {
                            element.scrollIndex = i;
                            return node2;
                        }


                        i++;
                        node1 = (ViewNode)element.children.elementAt(i);
                        node1.bounds.max.pointY = node2.bounds.max.pointY + node2.style.marginBottom + node1.style.marginTop + node1.bounds.slot;
                        node1.bounds.min.pointY = node1.bounds.max.pointY - node1.bounds.slot;
                        node2 = node1;
                    }

                    return node2;
                }
                case -2:
                {
                    node2.bounds.max.pointX -= maxOffset;
                    node2.bounds.min.pointX = node2.bounds.max.pointX - node2.bounds.zOrder;

                    ViewNode node1 = null;

                    while (i < (node2.parent.children.size()-1))
                    {
                        if (node2.bounds.max.pointX >= element.bounds.min.pointX)
                        {
                            element.scrollIndex = i;
                            return node2;
                        }

                        i++;
                        node1 = (ViewNode)element.children.elementAt(i);
                        node1.bounds.max.pointX = node2.bounds.max.pointX + node2.style.marginRight + node1.style.marginLeft + node1.bounds.zOrder;
                        node1.bounds.min.pointX = node1.bounds.max.pointX - node1.bounds.zOrder;
                        node2 = node1;
                    }

                    return node2;
                }
                default:
                {
                    break;
                }
            }

            return node2;
        }
        catch (Exception e)
        {
            // scrollItem failed
        }

        return node2;
    }

    /**
     * Returns the deepest node containing (x, y), edges included, or element itself when no child
     * does, or null when the point is outside. Only children from scrollIndex through scrollLimit
     * are searched.
     */
    private ViewNode findItemAt(ViewNode element, int x, int y)
    {
        if (x > element.bounds.max.pointX || x < element.bounds.min.pointX || y > element.bounds.max.pointY || y < element.bounds.min.pointY)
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
     * Width of the nearest ancestor with a nonzero width, or 0 when there is none.
     */
    public final int getSiblingWidth(ViewNode element)
    {
        if (null == element.parent)
        {
            return 0;
        }

        int width = 0;
        if (0 == element.parent.bounds.zOrder)
        {
            width = getSiblingWidth(element.parent);
        }
        else
        {
            width = element.parent.bounds.zOrder;
        }

        return width;
    }

    /**
     * Height counterpart of getSiblingWidth.
     */
    private int getSiblingHeight(ViewNode element)
    {
        if (null == element.parent)
        {
            return 0;
        }

        int height = 0;
        if (0 == element.parent.bounds.slot)
        {
            height = getSiblingHeight(element.parent);
        }
        else
        {
            height = element.parent.bounds.slot;
        }

        return height;
    }
}
