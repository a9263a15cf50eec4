/*
 * Builds a tree of UI nodes, positions each against its parent and previous sibling, and moves
 * keyboard focus between them. Children sit in a Vector and are also chained through previous and
 * next, which addChild, insertChild and removeChild update together. layoutNode places a node and
 * hands painting to its renderer. handleEvent gives keys to the renderer and listener, then uses
 * findNeighbor and findNode to choose the next focusable node, and updateScroll to shift each
 * ancestor's scrollIndex so that node fits. Focus lives in the Screen's focusItem, which these
 * methods read and replace.
 */
package app;

import core.AppConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ViewNode {
    public String text;
    /**
     * In layoutNode, 1 lays children out left to right and 2 stacks them vertically; other values
     * leave children where they are.
     */
    public int orientation = 2;
    public ItemBase renderer;
    /**
     * Read only for children of an orientation-2 parent: 1 places this node below its previous
     * sibling, -1 puts its bottom edge above it.
     */
    public int direction = 1;
    public Style style;
    public ItemEventHandler listener;
    public ItemListener action;
    /**
     * min is the top-left corner and max the bottom-right; width and height are sizes that
     * renderers set or, with no renderer, that drive max.
     */
    public Rect bounds = new Rect();
    public Vector children = new Vector();
    /**
     * Index of the child that layoutNode restarts at the parent's origin; updateScroll and the
     * scroll-back in handleEvent move it so the focused child fits.
     */
    public int scrollIndex;
    public int scrollLimit;

    public ViewNode parent;
    public ViewNode previous;
    public ViewNode next;
    /**
     * A frozen node keeps its position in layoutNode but is still rendered.
     */
    public boolean frozen = false;

    /**
     * setContext copies the nearest non-null value from this node or its ancestors.
     */
    public Screen context = null;

    public int layoutMode;
    public Object userData;
    /**
     * When true on the focused node, handleEvent's consumed-key branch scrolls it into view and
     * clears the flag.
     */
    public boolean needsScroll = false;
    public boolean laidOut = false;

    /**
     * Set by findNeighbor on a move across the parent's orientation; findNode then begins its
     * first pass at that child instead of the first or last.
     */
    private ViewNode forwardCursor = null;
    private ViewNode backwardCursor = null;

    public ViewNode() {
        this.scrollIndex = 0;
    }

    /**
     * A null style is replaced by a default one; the three-argument constructor stores style as
     * given.
     */
    public ViewNode(Style style, ItemBase renderer) {
        this.scrollIndex = 0;
        if (null == style) {
            style = new Style();
        }
        this.style = style;
        this.renderer = renderer;
    }

    public ViewNode(Style style, ItemBase renderer, Object userData) {
        this.scrollIndex = 0;
        this.style = style;
        this.renderer = renderer;
        this.userData = userData;
    }

    /**
     * Unlinks the child from its siblings and drops screen focus if it lies inside the child's
     * subtree. It then removes the child from the list and clears its links. A child not in this
     * list is ignored. screen must not be null, since its focusItem is read before the focus
     * check.
     */
    public final void removeChild(ViewNode child, Screen screen) {
        if (null == child) {
            return;
        }
        int index = this.children.indexOf(child);
        if (-1 == index) {
            return;
        }
        ViewNode prev = child.previous;
        ViewNode next = child.next;
        if (null != next) {
            next.previous = prev;
        }
        if (null != prev) {
            prev.next = next;
        }
        clearFocus(screen, child, screen.focusItem);
        if (this.children.size() >= 1) {
            this.children.removeElementAt(index);
        }
        child.previous = null;
        child.next = null;
        child.parent = null;
    }

    /**
     * Walks up from target through its parents; meeting node means focus sat inside the removed
     * subtree, so focus is cleared and painted set to false.
     */
    private void clearFocus(Screen screen, ViewNode node, ViewNode target) {
        if (target == null) {
            return;
        }
        try {
            if (node == target) {
                screen.focusItem = null;
                screen.painted = false;
            } else if (target.parent != null) {
                clearFocus(screen, node, target.parent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when there are no children.
     */
    public final ViewNode firstChild() {
        return (ViewNode) this.children.elementAt(0);
    }

    /**
     * Inserts before the child now at index and relinks both neighbours; an index at or past the
     * end appends. parent is set before the index check. Example: children A, B, C with index 1
     * become A, X, B, C, with A.next = X and B.previous = X.
     */
    public final void insertChild(ViewNode child, int index) {
        child.parent = this;
        if (index < 0) {
            return;
        }
        if (index >= this.children.size()) {
            addChild(child);
            return;
        }
        ViewNode next = (ViewNode) this.children.elementAt(index);
        ViewNode prev = null;
        if (index >= 1) {
            prev = (ViewNode) this.children.elementAt(index - 1);
        }
        this.children.insertElementAt(child, index);
        child.previous = prev;
        child.next = next;
        next.previous = child;
        if (prev != null) {
            prev.next = child;
        }
    }

    /**
     * Links the child after the current last element; with an empty list its previous and next are
     * left as they were.
     */
    public final void addChild(ViewNode child) {
        try {
            child.parent = this;
            if (this.children.size() > 0) {
                ViewNode last = (ViewNode) this.children.lastElement();
                child.previous = last;
                child.next = null;
                last.next = child;
            }
            this.children.addElement(child);
        } catch (Exception e) {
        }
    }

    /**
     * layoutNode calls this for the focused node when borderStyle is 1; a highlightColor of -1
     * turns the border off.
     */
    public final void drawBorder(Graphics g) {
        if (-1 == this.style.highlightColor) {
            return;
        }
        try {
            g.setColor(this.style.highlightColor);
            // Draws borderWidth outlines, each one pixel larger on every side. With min.x=10,
            // max.x=50 and i=2, the outline starts at x=8 and is 44 wide.
            for (int i = 0; i < this.style.borderWidth; i++) {
                if (2 == this.style.boxShape) {
                    g.drawRoundRect(bounds.min.x - i, bounds.min.y - i, (bounds.max.x + i) - (bounds.min.x - i), (bounds.max.y + i) - (bounds.min.y - i), 10, 10);
                } else {
                    g.drawRect(bounds.min.x - i, bounds.min.y - i, (bounds.max.x + i) - (bounds.min.x - i), (bounds.max.y + i) - (bounds.min.y - i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Positions this node from its parent and previous sibling, then paints it through its
     * renderer or, with no renderer, derives max from width and height. Returns false only when
     * the renderer's onPaint does; swallowed errors give true. If the parent is dragNode, a child
     * with no previous sibling, or the one at scrollIndex, keeps its position.
     */
    public final boolean layoutNode(Graphics g, Screen screen, ViewNode dragNode, int keyCode) {
        try {
            if (null != this.parent) {
                ViewNode container = this.parent;
                try {
                    if (!this.frozen) {
                        if (container.orientation == 1 && container.style.spreadEvenly == 1) {
                            // Spreads equal gaps across a row of children as wide as this one.
                            // Example: parent max.x 240 and 3 children of width 60 give
                            // (240-180)/4 = 15.
                            int spacing = (this.parent.bounds.max.x - (this.parent.children.size() * this.bounds.width)) / (this.parent.children.size() + 1);
                            if (spacing >= 1) {
                                this.style.marginLeft = spacing;
                            }
                        }
                        // In a row, a child with a previous sibling, other than the scrollIndex
                        // child, sits right of that sibling plus marginLeft. It shares the
                        // sibling's top unless marginTop is set, which then measures from the
                        // parent's top.
                        if (container.orientation == 1) {
                            if (null != this.previous && this.parent.children.indexOf(this) != this.parent.scrollIndex) {
                                this.bounds.min.x = this.previous.bounds.max.x + this.style.marginLeft;
                                if (0 == this.style.marginTop) {
                                    this.bounds.min.y = this.previous.bounds.min.y;
                                } else {
                                    this.bounds.min.y = this.parent.bounds.min.y + this.style.marginTop;
                                }
                            } else if (container != dragNode) {
                                this.bounds.min.x = this.parent.bounds.min.x + this.style.marginLeft;
                                this.bounds.min.y = this.parent.bounds.min.y + this.style.marginTop;
                            }
                        } else if (container.orientation == 2) {
                            // In a stack, direction 1 puts the top below the previous sibling:
                            // previous max.y 40, its marginBottom 2 and marginTop 3 give min.y 45.
                            // x copies the previous min.x unless marginLeft is set or the previous
                            // has align 2.
                            if (null != this.previous && this.parent.children.indexOf(this) != this.parent.scrollIndex) {
                                if (1 == this.direction) {
                                    if (0 == this.style.marginLeft && this.previous.style.align != 2) {
                                        this.bounds.min.x = this.previous.bounds.min.x;
                                    } else {
                                        this.bounds.min.x = this.parent.bounds.min.x + this.style.marginLeft;
                                    }
                                    this.bounds.min.y = (this.previous.bounds.max.y + this.previous.style.marginBottom) + this.style.marginTop;
                                } else if (-1 == this.direction) {
                                    this.bounds.min.x = this.previous.bounds.min.x;
                                    this.bounds.max.y = this.previous.bounds.min.y - this.style.marginBottom;
                                }
                            } else if (container != dragNode) {
                                this.bounds.min.x = this.parent.bounds.min.x + this.style.marginLeft;
                                this.bounds.min.y = this.parent.bounds.min.y + this.style.marginTop;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                this.bounds.min.x = 0;
                this.bounds.min.y = 0;
            }
            if (null != this.renderer) {
                if (this.listener != null) {
                    // The listener's onKeyRelease runs on each call, with the keyCode passed in,
                    // before painting.
                    this.listener.onKeyRelease(this, keyCode);
                }
                if (false == this.renderer.onPaint(g, this, screen, AppConfig.clipping)) {
                    return false;
                }
                // The focus border is drawn after the renderer, so it lies on top.
                if (screen != null && this == screen.focusItem && 1 == this.style.borderStyle) {
                    drawBorder(g);
                }
            } else {
                // With no renderer, a zero height or width means fill to the parent's edge, or to
                // the screen's edge for the root.
                if (0 != this.bounds.height) {
                    this.bounds.max.y = this.bounds.min.y + this.bounds.height;
                } else if (null != this.parent) {
                    this.bounds.max.y = this.parent.bounds.max.y;
                } else {
                    this.bounds.max.y = AppConfig.screenHeight;
                }
                if (0 != this.bounds.width) {
                    this.bounds.max.x = this.bounds.min.x + this.bounds.width;
                } else if (null != this.parent) {
                    this.bounds.max.x = this.parent.bounds.max.x;
                } else {
                    this.bounds.max.x = AppConfig.screenWidth;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Depth-first search for a node whose renderer is not unfocusable. A matching descendant takes
     * precedence over this node. Direction 1 scans children from the first, other values from the
     * last.
     */
    private ViewNode findNode(int direction, ViewNode result) {
        if (null != this.renderer && false == this.renderer.unfocusable) {
            result = this;
        }
        ViewNode next;
        int firstIndex = direction == 1 ? 0 : this.children.size() - 1;
        for (int i = 0; i < this.children.size(); i++) {
            // A cursor remembered by findNeighbor is tried in place of the scan's start, on the
            // first pass only.
            next = i != 0 ? null : direction == 1 ? this.forwardCursor : this.backwardCursor;
            if (next == null) {
                next = (ViewNode) this.children.elementAt(firstIndex);
            }
            ViewNode found = next.findNode(direction, result);
            if (result != found) {
                result = found;
                break;
            }
            firstIndex += direction;
        }
        return result;
    }

    public final void setContext(ViewNode root) {
        try {
            if (this.context != null) {
                root.context = this.context;
            } else if (null != this.parent) {
                this.parent.setContext(root);
            }
        } catch (Exception e) {
        }
    }

    private ViewNode findNeighbor(int direction) {
        int step = 0;
        ViewNode result = null;
        ViewNode next = null;
        // The root and its direct children yield null, so the search stops below the root.
        if (this.parent == null || this.parent.parent == null) {
            return null;
        }
        // A move along the parent's orientation walks siblings: in a row 1 goes to earlier
        // siblings and 2 to later ones, in a stack 3 earlier and 4 later. Each sibling subtree is
        // searched from its near end: the last child for earlier siblings, the first for later
        // ones.
        if ((1 == this.parent.orientation && 1 == direction) || (2 == this.parent.orientation && 3 == direction)) {
            step = 1;
            next = this.previous;
        } else if ((1 == this.parent.orientation && 2 == direction) || (2 == this.parent.orientation && 4 == direction)) {
            step = -1;
            next = this.next;
        } else if ((1 == this.parent.orientation && 3 == direction) || (2 == this.parent.orientation && 1 == direction)) {
            this.parent.forwardCursor = this;
        } else if ((1 == this.parent.orientation && 4 == direction) || (2 == this.parent.orientation && 2 == direction)) {
            this.parent.backwardCursor = this;
        }
        while (next != null) {
            result = next.findNode(-step, (ViewNode) null);
            if (null != result) {
                break;
            }
            next = step == 1 ? next.previous : next.next;
        }
        // With no match among siblings, the parent repeats the search one level up.
        if (null == result) {
            result = this.parent.findNeighbor(direction);
        }
        return result;
    }

    /**
     * The renderer sees the key first. A listener returning true consumes it, and then only the
     * scroll-back for needsScroll runs. Otherwise focus moves to the neighbour, and only when this
     * node has no renderer or holdsFocus() is false.
     */
    public final void handleEvent(int keyCode, Screen screen) {
        int available = 0;
        try {
            if (null != this.renderer) {
                this.renderer.onKey(keyCode);
            }
            if (null == this.listener || true != this.listener.onKeyPress(this, keyCode)) {
                ViewNode neighbor;
                if (null == (neighbor = findNeighbor(keyCode))) {
                    return;
                }
                if (null == this.renderer || !this.renderer.holdsFocus()) {
                    screen.focusItem = neighbor;
                    screen.painted = true;
                    // Unless the focused screen has its options open, the new focus takes the
                    // nearest context from itself or its ancestors.
                    if (!AppState.focusedScreen.optionsOpen) {
                        screen.focusItem.setContext(screen.focusItem);
                    }
                    if (null != neighbor) {
                        // updateScroll runs before the renderer's onFocus and the listener's
                        // onItemFocus, whose results are ignored.
                        updateScroll(neighbor, screen);
                    }
                    if (null != neighbor.renderer) {
                        neighbor.renderer.onFocus();
                    }
                    if (null != neighbor.listener) {
                        neighbor.listener.onItemFocus(neighbor);
                        return;
                    }
                    return;
                }
                return;
            } else if (screen.focusItem.needsScroll) {
                // Scroll back so that the focused item fits into its layout parent.
                ViewNode focus = screen.focusItem;
                ViewNode layoutParent = this;
                ViewNode item = focus;
                // Makes the focused child the first visible one, then walks back through earlier
                // siblings while the total extent is under the room in the layout parent. Each
                // sibling that still fits lowers scrollIndex by one, not below 0. Example: room
                // 100 and items 30 high give 30, 60, 90, then 120 breaks, so scrollIndex ends two
                // below the focused index.
                item.parent.scrollIndex = item.parent.children.indexOf(item);
                int usedSize = item.parent.orientation == 2 ? item.outerHeight() : item.outerWidth();
                ViewNode parent = layoutParent.findLayoutParent(item);
                if (item.parent != null) {
                    available = null == parent ? Integer.MAX_VALUE : item.parent.orientation == 2 ? parent.outerHeight() : parent.outerWidth();
                }
                ViewNode p = item;
                while (true) {
                    if (usedSize >= available || null == p.previous || item.parent.scrollIndex <= 0) {
                        break;
                    }
                    usedSize += p.parent.orientation == 2 ? p.previous.outerHeight() : p.previous.outerWidth();
                    p = p.previous;
                    if (usedSize > available) {
                        break;
                    }
                    item.parent.scrollIndex--;
                }
                screen.focusItem.needsScroll = false;
                return;
            } else {
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Skips ancestors with no renderer and no positive min or max height. Returns null once it
     * runs out of parents, and then nothing bounds the node: every earlier sibling fits.
     */
    private ViewNode findLayoutParent(ViewNode node) {
        if (node.parent == null) {
            return null;
        }
        if (node.parent.renderer == null && node.parent.style.widthMode <= 0 && node.parent.style.heightMode <= 0) {
            return findLayoutParent(node.parent);
        }
        return node.parent;
    }

    /**
     * height plus the top and bottom margins, used as the extent in orientation-2 containers.
     */
    private int outerHeight() {
        return (this.bounds.height + this.style.marginTop) + this.style.marginBottom;
    }

    /**
     * width plus the left and right margins, used as the extent in the other containers.
     */
    private int outerWidth() {
        return (this.bounds.width + this.style.marginLeft) + this.style.marginRight;
    }

    /**
     * Adjusts the parent's scrollIndex for a newly focused node, then repeats for each ancestor up
     * to the screen's rootItem. A first child resets it to 0. A last child, or one past
     * scrollLimit, is fitted by walking back as in handleEvent, but with no floor at 0. A child
     * before scrollIndex moves scrollIndex and scrollLimit back by one. node must have a parent.
     */
    private void updateScroll(ViewNode node, Screen screen) {
        int available = 0;
        int usedSize = 0;
        if (node != node.parent.children.firstElement()) {
            if (node == node.parent.children.lastElement() || node.parent.children.indexOf(node) > node.parent.scrollLimit) {
                usedSize = node.parent.orientation == 2 ? node.outerHeight() : node.outerWidth();
                ViewNode parent = findLayoutParent(node);
                if (node.parent != null) {
                    available = null == parent ? Integer.MAX_VALUE : node.parent.orientation == 2 ? parent.outerHeight() : parent.outerWidth();
                }
                int index = 0;
                if (null != node.parent) {
                    index = node.parent.children.indexOf(node);
                }
                ViewNode p = node;
                while (true) {
                    if (usedSize >= available || null == p.previous) {
                        break;
                    }
                    usedSize += p.parent.orientation == 2 ? p.previous.outerHeight() : p.previous.outerWidth();
                    p = p.previous;
                    if (usedSize > available) {
                        break;
                    }
                    index--;
                }
                node.parent.scrollIndex = index;
            } else if (node.parent.children.indexOf(node) < node.parent.scrollIndex) {
                node.parent.scrollIndex--;
                node.parent.scrollLimit--;
            }
        } else if (node == node.parent.children.firstElement()) {
            node.parent.scrollIndex = 0;
        }
        if (null != node.parent && screen.rootItem != node.parent) {
            updateScroll(node.parent, screen);
        }
    }
}
