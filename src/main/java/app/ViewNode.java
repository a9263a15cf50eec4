package app;

import core.AppConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A node in the view tree. Children sit in the vector, and the previous/next links of each child
 * follow the vector order, so every insert and remove updates both.
 */
public final class ViewNode {
    private static boolean flag = false;
    public String text;
    public int alignment = 2;
    public ItemBase renderer;
    public int direction = 1;
    public Style style;
    public ItemEventHandler listener;
    public ItemListener action;
    public Rect bounds = new Rect();
    public Vector children = new Vector();
    public int scrollIndex;
    public int scrollLimit;

    public ViewNode parent;
    public ViewNode previous;
    public ViewNode next;
    public boolean frozen = false;

    public Screen context = null;

    public int depth;
    public Object userData;
    public boolean needsScroll = false;
    public boolean visible = false;

    private ViewNode forwardCursor = null;
    private ViewNode backwardCursor = null;

    public ViewNode() {
        this.scrollIndex = 0;
    }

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
     * Unlinks the child from its siblings, drops focus if it sits in the child's subtree, then
     * detaches it. screen must be non-null because its focusItem is read.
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
     * Walks up from target through its parents. Focus is cleared when the removed node is the
     * focus item or any ancestor of it.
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
     * Throws when there are no children.
     */
    public final ViewNode firstChild() {
        return (ViewNode) this.children.elementAt(0);
    }

    /**
     * An index at or past the end appends through addChild, which keeps the sibling links right.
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

    public final void addChild(ViewNode child) {
        try {
            child.parent = this;
            // previous and next are left as they were when this is the first child.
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
     * A highlightColor of -1 means no border.
     */
    public final void drawBorder(Graphics g) {
        if (-1 == this.style.highlightColor) {
            return;
        }
        try {
            g.setColor(this.style.highlightColor);
            // Draws lineSpacing outlines, each one pixel larger on every side. With min.x=10,
            // max.x=50 and i=2, the outline starts at x=8 and is 44 wide.
            for (int i = 0; i < this.style.lineSpacing; i++) {
                if (2 == this.style.alignment) {
                    g.drawRoundRect(bounds.min.pointX - i, bounds.min.pointY - i, (bounds.max.pointX + i) - (bounds.min.pointX - i), (bounds.max.pointY + i) - (bounds.min.pointY - i), 10, 10);
                } else {
                    g.drawRect(bounds.min.pointX - i, bounds.min.pointY - i, (bounds.max.pointX + i) - (bounds.min.pointX - i), (bounds.max.pointY + i) - (bounds.min.pointY - i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Places this node after its previous sibling or inside its parent, then paints it or sizes
     * it. Returns false only when the renderer declines to paint. Any other exception is swallowed
     * and true is returned.
     */
    public final boolean layoutNode(Graphics g, Screen screen, ViewNode root, int keyCode) {
        ViewNode parent;
        try {
            if (null != this.parent) {
                parent = this.parent;
                ViewNode rootNode = root;
                ViewNode container = parent;
                ViewNode self = this;
                try {
                    if (!self.frozen) {
                        if (container.alignment == 1 && container.style.weight == 1) {
                            // Spreads equal gaps across a row, with zOrder used as child width.
                            // Example: parent max.x 240 and 3 children of width 60 give
                            // (240-180)/4 = 15.
                            int spacing = (self.parent.bounds.max.pointX - (self.parent.children.size() * self.bounds.zOrder)) / (self.parent.children.size() + 1);
                            if (spacing >= 1) {
                                self.style.marginLeft = spacing;
                            }
                        }
                        if (container.alignment == 1) {
                            // The child at scrollIndex starts at the parent origin, as the first
                            // child does, so siblings scrolled off before it do not push it along.
                            if (null != self.previous && self.parent.children.indexOf(self) != self.parent.scrollIndex) {
                                self.bounds.min.pointX = self.previous.bounds.max.pointX + self.style.marginLeft;
                                if (0 == self.style.marginTop) {
                                    self.bounds.min.pointY = self.previous.bounds.min.pointY;
                                } else {
                                    self.bounds.min.pointY = self.parent.bounds.min.pointY + self.style.marginTop;
                                }
                            } else if (container != rootNode) {
                                self.bounds.min.pointX = self.parent.bounds.min.pointX + self.style.marginLeft;
                                self.bounds.min.pointY = self.parent.bounds.min.pointY + self.style.marginTop;
                            }
                        } else if (container.alignment == 2) {
                            if (null != self.previous && self.parent.children.indexOf(self) != self.parent.scrollIndex) {
                                if (1 == self.direction) {
                                    if (0 == self.style.marginLeft && self.previous.style.layoutMode != 2) {
                                        self.bounds.min.pointX = self.previous.bounds.min.pointX;
                                    } else {
                                        self.bounds.min.pointX = self.parent.bounds.min.pointX + self.style.marginLeft;
                                    }
                                    self.bounds.min.pointY = (self.previous.bounds.max.pointY + self.previous.style.marginBottom) + self.style.marginTop;
                                } else if (-1 == self.direction) {
                                    // Direction -1 stacks upward: its bottom edge is set just
                                    // above the previous sibling.
                                    self.bounds.min.pointX = self.previous.bounds.min.pointX;
                                    self.bounds.max.pointY = self.previous.bounds.min.pointY - self.style.marginBottom;
                                }
                            } else if (container != rootNode) {
                                self.bounds.min.pointX = self.parent.bounds.min.pointX + self.style.marginLeft;
                                self.bounds.min.pointY = self.parent.bounds.min.pointY + self.style.marginTop;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                this.bounds.min.pointX = 0;
                this.bounds.min.pointY = 0;
            }
            if (null != this.renderer) {
                if (this.listener != null) {
                    this.listener.onKeyRelease(this, keyCode);
                }
                // The listener sees the key before painting. A false from onPaint stops the
                // caller's drawing.
                if (false == this.renderer.onPaint(g, this, screen, AppConfig.clipping)) {
                    return false;
                }
                if (screen != null && this == screen.focusItem && 1 == this.style.borderStyle) {
                    drawBorder(g);
                }
            } else {
                // With no renderer, a zero slot or zOrder means fill to the parent's edge, or to
                // the screen's edge for the root.
                if (0 != this.bounds.slot) {
                    this.bounds.max.pointY = this.bounds.min.pointY + this.bounds.slot;
                } else if (null != this.parent) {
                    this.bounds.max.pointY = this.parent.bounds.max.pointY;
                } else {
                    this.bounds.max.pointY = AppConfig.screenHeight;
                }
                if (0 != this.bounds.zOrder) {
                    this.bounds.max.pointX = this.bounds.min.pointX + this.bounds.zOrder;
                } else if (null != this.parent) {
                    this.bounds.max.pointX = this.parent.bounds.max.pointX;
                } else {
                    this.bounds.max.pointX = AppConfig.screenWidth;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Depth-first search for a node whose renderer is not fixedSize. A matching descendant takes
     * precedence over this node. Direction 1 scans children from the first, other values from the
     * last.
     */
    private ViewNode findNode(int direction, ViewNode result) {
        if (null != this.renderer && false == this.renderer.fixedSize) {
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

    /**
     * Copies the nearest context found on this node or its ancestors onto root.
     */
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

    /**
     * Directions come from GameCanvas.mapKeyCode: 1 left, 2 right, 3 up, 4 down. Returns null for
     * the root and its direct children.
     */
    private ViewNode findNeighbor(int direction) {
        int step = 0;
        ViewNode result = null;
        ViewNode next = null;
        if (this.parent == null || this.parent.parent == null) {
            return null;
        }
        // Along the container's axis, the search moves to the previous or next sibling. Across it,
        // this node is recorded as the parent's cursor and the search goes on at the parent level.
        if ((1 == this.parent.alignment && 1 == direction) || (2 == this.parent.alignment && 3 == direction)) {
            step = 1;
            next = this.previous;
        } else if ((1 == this.parent.alignment && 2 == direction) || (2 == this.parent.alignment && 4 == direction)) {
            step = -1;
            next = this.next;
        } else if ((1 == this.parent.alignment && 3 == direction) || (2 == this.parent.alignment && 1 == direction)) {
            this.parent.forwardCursor = this;
        } else if ((1 == this.parent.alignment && 4 == direction) || (2 == this.parent.alignment && 2 == direction)) {
            this.parent.backwardCursor = this;
        }
        while (next != null) {
            // Searches the sibling's subtree from the side facing this node.
            result = next.findNode(-step, (ViewNode) null);
            if (null != result) {
                break;
            }
            next = step == 1 ? next.previous : next.next;
        }
        if (null == result) {
            result = this.parent.findNeighbor(direction);
        }
        return result;
    }

    /**
     * The renderer sees the key first. A listener returning true consumes it, and then only the
     * scroll-back for needsScroll runs. Otherwise focus moves to the neighbour, and only when this
     * node has no renderer or canFocus() is false.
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
                if (null == this.renderer || !this.renderer.canFocus()) {
                    screen.focusItem = neighbor;
                    screen.painted = true;
                    if (!AppState.focusedScreen.visible) {
                        screen.focusItem.setContext(screen.focusItem);
                    }
                    if (null != neighbor) {
                        updateScroll(neighbor, screen);
                    }
                    if (null != neighbor.renderer) {
                        neighbor.renderer.canScroll();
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
                item.parent.scrollIndex = item.parent.children.indexOf(item);
                int usedSize = item.parent.alignment == 2 ? item.outerWidth() : item.outerHeight();
                ViewNode parent = layoutParent.findLayoutParent(item);
                if (item.parent != null) {
                    available = null == parent ? Integer.MAX_VALUE : item.parent.alignment == 2 ? parent.outerWidth() : parent.outerHeight();
                }
                ViewNode p = item;
                while (true) {
                    // Pulls earlier siblings into view while they fit. Example: available 100,
                    // each outer size 30: 30, 60, 90 keep two more siblings, and 120 stops.
                    if (usedSize >= available || null == p.previous || item.parent.scrollIndex <= 0) {
                        break;
                    }
                    usedSize += p.parent.alignment == 2 ? p.previous.outerWidth() : p.previous.outerHeight();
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
        if (node.parent.renderer == null && node.parent.style.minHeight <= 0 && node.parent.style.maxHeight <= 0) {
            return findLayoutParent(node.parent);
        }
        return node.parent;
    }

    /**
     * slot plus the top and bottom margins, used as the extent in alignment-2 containers.
     */
    private int outerWidth() {
        return (this.bounds.slot + this.style.marginTop) + this.style.marginBottom;
    }

    /**
     * zOrder plus the left and right margins, used as the extent in the other containers.
     */
    private int outerHeight() {
        return (this.bounds.zOrder + this.style.marginLeft) + this.style.marginRight;
    }

    /**
     * node.parent must be non-null. It sets the parent's scrollIndex so the node is visible, then
     * repeats for each ancestor below the screen's rootItem.
     */
    private void updateScroll(ViewNode node, Screen screen) {
        int available = 0;
        int usedSize = 0;
        if (node != node.parent.children.firstElement()) {
            // For the last child, or one past scrollLimit, scrollIndex is set so this node is the
            // last one shown.
            if (node == node.parent.children.lastElement() || node.parent.children.indexOf(node) > node.parent.scrollLimit) {
                usedSize = node.parent.alignment == 2 ? node.outerWidth() : node.outerHeight();
                ViewNode parent = findLayoutParent(node);
                if (node.parent != null) {
                    available = null == parent ? Integer.MAX_VALUE : node.parent.alignment == 2 ? parent.outerWidth() : parent.outerHeight();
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
                    usedSize += p.parent.alignment == 2 ? p.previous.outerWidth() : p.previous.outerHeight();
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
