/*
 * Renders wrapped text with an optional box, focus fill and circular marker. onLayout sizes the
 * node from the available width and the wrapped line count. onPaint recomputes max.x from
 * alignment and the parent's orientation, wraps again to that width, sets max.y, checks visibility
 * and draws. wrapWords breaks at the last delimiter and wrapHyphen splits words with a hyphen;
 * callers count lines up to the first null entry. measureText gives the width estimate that sizes
 * the line arrays.
 */
package app.text;

import app.ItemBase;
import app.Screen;
import app.Style;
import app.ViewNode;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextElement extends ItemBase {
    public String text = "";
    /**
     * 1 draws an outlined circle before the text and 2 a filled one; both push the text right.
     */
    public int markerType = 0;
    private String[] lines;

    public final boolean onKey(int keyCode) {
        return false;
    }

    /**
     * Without a wrapWidth, width is the parent width less the outer widths of earlier siblings
     * when the parent is not a stack, then less this node's side margins. Example: parent width
     * 240 and earlier siblings 50 and 70 wide leave 120, and margins 5 and 5 give 110.
     */
    public final void onLayout(Graphics g, ViewNode o, Screen screen) {
        int width;
        int padding = 0;
        g.setFont(Font.getFont(o.style.fontFace, o.style.fontStyle, o.style.fontSize));
        Font f = g.getFont();
        if (o.style.wrapWidth <= 0) {
            width = screen.getParentWidth(o);
            ViewNode p = o.previous;
            while (width > 0 && null != p && o.parent.orientation != 2 && null != p) {
                width -= (p.bounds.width + p.style.marginLeft) + p.style.marginRight;
                p = p.previous;
            }
            o.bounds.width = width - (o.style.marginLeft + o.style.marginRight);
        } else {
            o.bounds.width = o.style.wrapWidth;
        }
        // When padding is 0, paddingLeft and paddingRight form the horizontal inset. Otherwise
        // padding applies on both sides.
        if (0 == o.style.padding) {
            padding = o.style.paddingRight + o.style.paddingLeft;
        } else {
            padding = o.style.padding * 2;
        }
        int availableWidth = o.bounds.width - padding;
        if (o.style.hyphenate) {
            this.lines = wrapHyphen(this.text, f, availableWidth, o.style);
        } else {
            this.lines = wrapWords(this.text, f, availableWidth, o.style);
        }
        int lineCount = 0;
        while (lineCount < this.lines.length && this.lines[lineCount] != null) {
            lineCount++;
        }
        // width is reused here for the vertical padding.
        if (0 == o.style.padding) {
            width = o.style.paddingTop + o.style.paddingBottom;
        } else {
            width = o.style.padding * 2;
        }
        // Example: 3 lines at font height 16 with padding 2 give 48+4 = 52.
        o.bounds.height = (lineCount * f.getHeight()) + width;
    }

    /**
     * Returns false and draws nothing when the visibility check fails; an exception ends drawing
     * early and still returns true.
     */
    public final boolean onPaint(Graphics g, ViewNode o, Screen screen, boolean clip) {
        int leftInset;
        int topInset;
        g.setFont(Font.getFont(o.style.fontFace, o.style.fontStyle, o.style.fontSize));
        Font f = g.getFont();
        try {
            // Includes one extra 'm' width from measureText.
            int textWidth = measureText(o.style, this.text);
            int lineCount = 0;
            int markerX = 0;
            int markerY = 0;
            if (0 == o.style.padding) {
                leftInset = o.style.paddingLeft;
            } else {
                leftInset = o.style.padding;
            }
            int textX = o.bounds.min.x + leftInset;
            if (0 == o.style.padding) {
                topInset = o.style.paddingTop;
            } else {
                topInset = o.style.padding;
            }
            int textY = o.bounds.min.y + topInset;
            // For text that is not centred, a stack without wrapWidth takes the parent's right
            // edge less marginRight. A row takes textX plus the text width plus the right inset. A
            // positive wrapWidth takes textX plus wrapWidth plus the inset. Example row: textX 20,
            // textWidth 80, width 0 and paddingRight 4 give max.x 104.
            if (o.style.align != 2 || o.parent == null) {
                int margins = 0;
                if (2 == o.parent.orientation && o.style.wrapWidth == 0) {
                    o.bounds.max.x = o.parent.bounds.max.x - o.style.marginRight;
                } else if (1 == o.parent.orientation && o.style.wrapWidth == 0) {
                    // In a row, the text width is used unless width is positive and smaller.
                    if (o.bounds.width <= 0 || o.bounds.width >= textWidth) {
                        margins = textWidth;
                    } else {
                        margins = o.bounds.width;
                    }
                    o.bounds.max.x = (textX + margins) + (0 == o.style.padding ? o.style.paddingRight : o.style.padding);
                } else if (o.style.wrapWidth >= 1) {
                    o.bounds.max.x = (textX + o.style.wrapWidth) + (0 == o.style.padding ? o.style.paddingRight : o.style.padding);
                }
            } else {
                // Center the text within the parent.
                int pad = (o.parent.bounds.max.x - textWidth) / 2;
                // pad treats the parent's max.x as its width: max.x 240 and textWidth 100 move
                // textX right by 70. A negative pad leaves textX, and max.x is then clamped to the
                // parent's right edge.
                if (pad >= 0) {
                    textX += pad;
                }
                o.bounds.min.x = textX - o.style.marginLeft;
                o.bounds.max.x = (textX + textWidth) - o.style.marginRight;
                if (o.bounds.max.x > o.parent.bounds.max.x) {
                    o.bounds.max.x = o.parent.bounds.max.x;
                }
            }
            // Wraps again to the room between textX and the right inset, which can differ from
            // onLayout's width, and derives max.y from the new line count.
            int availableWidth = (o.bounds.max.x - (0 == o.style.padding ? o.style.paddingRight : o.style.padding)) - textX;
            if (o.style.hyphenate) {
                this.lines = wrapHyphen(this.text, f, availableWidth, o.style);
            } else {
                this.lines = wrapWords(this.text, f, availableWidth, o.style);
            }
            int lineTotal = 0;
            while (lineTotal < this.lines.length && this.lines[lineTotal] != null) {
                lineTotal++;
            }
            o.bounds.max.y = o.bounds.min.y + (lineTotal * f.getHeight()) + (0 == o.style.padding ? o.style.paddingTop + o.style.paddingBottom : o.style.padding * 2);
            // With clip set, visibility is checked against the parent node, otherwise against the
            // parent's bounds.
            if (true == clip) {
                if (false == o.bounds.isVisibleInNode(o.parent, clip)) {
                    return false;
                }
            } else if (false == o.bounds.isVisibleInBounds(o.parent.bounds)) {
                return false;
            }
            if (screen != null && screen.focusItem == o && -1 != o.style.focusFillColor) {
                g.setColor(o.style.focusFillColor);
                g.fillRect(o.bounds.min.x, o.bounds.min.y, o.bounds.max.x - o.bounds.min.x, o.bounds.max.y - o.bounds.min.y);
            }
            // boxShape 1 is a rectangle and 2 a rounded one; a bgColor of -1 draws only the
            // outline in outlineColor, otherwise the box is filled.
            if (1 == o.style.boxShape) {
                if (o.style.bgColor == -1) {
                    g.setColor(o.style.outlineColor);
                    g.drawRect(o.bounds.min.x, o.bounds.min.y, o.bounds.max.x - o.bounds.min.x, o.bounds.max.y - o.bounds.min.y);
                } else {
                    g.setColor(o.style.bgColor);
                    g.fillRect(o.bounds.min.x, o.bounds.min.y, o.bounds.max.x - o.bounds.min.x, o.bounds.max.y - o.bounds.min.y);
                }
            } else if (2 == o.style.boxShape) {
                if (o.style.bgColor == -1) {
                    g.setColor(o.style.outlineColor);
                    g.drawRoundRect(o.bounds.min.x, o.bounds.min.y, o.bounds.max.x - o.bounds.min.x, o.bounds.max.y - o.bounds.min.y, 10, 10);
                } else {
                    g.setColor(o.style.bgColor);
                    g.fillRoundRect(o.bounds.min.x, o.bounds.min.y, o.bounds.max.x - o.bounds.min.x, o.bounds.max.y - o.bounds.min.y, 10, 10);
                }
            }
            g.setColor(o.style.textColor);
            // Align 1 right-anchors each line, and no marker is drawn in this mode.
            if (1 == o.style.align && null != o.parent) {
                for (int line = 0; line < lineTotal; line++) {
                    // Lines end at the parent's right inset.
                    g.drawString(this.lines[line], o.parent.bounds.max.x - (0 == o.style.padding ? o.style.paddingRight : o.style.padding), textY + (line * f.getHeight()), Graphics.TOP | Graphics.RIGHT);
                }
            } else {
                while (lineCount < lineTotal) {
                    // The shift is the font height plus 4, leaving space for the circle.
                    if (1 == this.markerType || 2 == this.markerType) {
                        g.drawString(this.lines[lineCount], textX + f.getHeight() + 4, textY + (lineCount * f.getHeight()), Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString(this.lines[lineCount], textX, textY + (lineCount * f.getHeight()), Graphics.TOP | Graphics.LEFT);
                    }
                    lineCount++;
                }
                if (1 == this.markerType || 2 == this.markerType) {
                    // Marker circle; type 2 is drawn filled.
                    g.setColor(7634560);
                    // Example: font height 16 gives a 12-pixel circle. In a 52-high node it starts
                    // 20 below min.y, and the filled disc is 9 across and offset by 1.
                    int size = (f.getHeight() * 3) / 4;
                    markerX = textX;
                    markerY = o.bounds.min.y + (((o.bounds.max.y - o.bounds.min.y) - size) / 2);
                    g.drawArc(markerX, markerY, size, size, 0, 360);
                    if (2 == this.markerType) {
                        int inset = (size * 3) / 4;
                        g.fillArc(markerX + ((size - inset) / 2), markerY + ((size - inset) / 2), inset, inset, 0, 360);
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Appends characters while the running width stays within maxWidth. On overflow it scans the
     * line backwards, stopping before index 0, for a delimiter. A hit cuts the line there and
     * rewinds pos, so the text after the delimiter restarts the next line and the delimiter is
     * dropped. With no hit, the overflowing character starts the next line. Example: "hello world"
     * overflowing at the second 'l' keeps "hello" and resumes at 'w'.
     */
    private String[] wrapWords(String text, Font font, int maxWidth, Style style) {
        // Allows twice the estimated line count for breaks at delimiters. Example: width 500 at
        // maxWidth 120 gives (4+1)*2 = 10 slots. A maxWidth of 0 or less gives no slot: no line.
        String[] result = new String[maxWidth <= 0 ? 0 : (((measureText(style, text) / maxWidth) + 1) << 1)];
        try {
            char[] delims = {'!', ',', ' ', '.'};
            for (int j = 0; j < result.length; j++) {
                result[j] = "";
            }
            int lineIndex = 0;
            int lineWidth = 0;
            for (int pos = 0; pos < text.length(); pos++) {
                lineWidth += font.charWidth(text.charAt(pos));
                if (lineWidth <= maxWidth) {
                    result[lineIndex] = new StringBuffer().append(result[lineIndex]).append(text.charAt(pos)).toString();
                } else {
                    int lastSpace = result[lineIndex].length() - 1;
                    while (lastSpace > 0) {
                        int l = 0;
                        while (true) {
                            if (l >= delims.length) {
                                break;
                            }
                            if (delims[l] == result[lineIndex].charAt(lastSpace)) {
                                String temp = result[lineIndex].substring(0, lastSpace);
                                pos -= result[lineIndex].length() - lastSpace;
                                result[lineIndex] = temp;
                                lastSpace = -1;
                                break;
                            }
                            l++;
                        }
                        lastSpace--;
                    }
                    // A negative index means the line was cut at a delimiter or was empty.
                    if (lastSpace >= 0) {
                        lineIndex++;
                        result[lineIndex] = new StringBuffer().append(result[lineIndex]).append(text.charAt(pos)).toString();
                        lineWidth = font.charWidth(text.charAt(pos));
                    } else {
                        lineWidth = 0;
                        lineIndex++;
                    }
                }
            }
            // Slots after the last line are nulled, so line counting stops there.
            for (int rest = lineIndex + 1; rest < result.length; rest++) {
                result[rest] = null;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Breaks once the running width reaches width less one 'm'. At the break it counts the
     * characters of the current word after c. One is pulled onto this line; several get a hyphen
     * after c, unless c follows a delimiter, in which case c moves to the next line. Example:
     * "abcdefgh" breaking at 'c' leaves five, giving "abc-" and resuming at 'd'.
     */
    private String[] wrapHyphen(String str, Font font, int width, Style style) {
        String[] wrapped = new String[width <= 0 ? 0 : (((measureText(style, str) / width) + 1) << 1)];
        try {
            String line = "";
            int currentWidth = 0;
            int lineIndex = 0;
            int hyphenWidth = width - font.charWidth('m');
            boolean prevWasSplit = false;
            int i = 0;
            while (i < str.length()) {
                char c = str.charAt(i);
                // A space directly after a split is skipped, so no line starts with it.
                if (true != prevWasSplit || ' ' != c) {
                    currentWidth += font.charWidth(c);
                    if (currentWidth >= hyphenWidth) {
                        prevWasSplit = true;
                        int measureIndex = i;
                        while (measureIndex < str.length() && '!' != str.charAt(measureIndex) && ',' != str.charAt(measureIndex) && ' ' != str.charAt(measureIndex) && '.' != str.charAt(measureIndex)) {
                            measureIndex++;
                        }
                        // len of 0 or less means c ends the word or is itself a delimiter, and the
                        // line ends with c unchanged.
                        int measureEnd = measureIndex - 1;
                        int len = measureEnd - i;
                        String segment = new StringBuffer().append(line).append(c).toString();
                        if (len > 0) {
                            if (len == 1) {
                                i += len;
                                segment = new StringBuffer().append(segment).append(str.charAt(i)).toString();
                            } else if ('!' == str.charAt(i - 1) || ',' == str.charAt(i - 1) || ' ' == str.charAt(i - 1) || '.' == str.charAt(i - 1)) {
                                segment = segment.substring(0, segment.length() - 1);
                                i--;
                            } else {
                                segment = new StringBuffer().append(segment).append('-').toString();
                            }
                        }
                        if (segment.length() != 0) {
                            wrapped[lineIndex] = segment;
                        }
                        lineIndex++;
                        currentWidth = 0;
                        line = "";
                    } else {
                        prevWasSplit = false;
                        line = new StringBuffer().append(line).append(c).toString();
                    }
                }
                i++;
            }
            // Remaining text below the limit becomes the last line.
            if (line.length() != 0) {
                wrapped[lineIndex] = line;
            }
        } catch (Exception e) {
        }
        return wrapped;
    }

    public final boolean onFocus() {
        return false;
    }

    /**
     * Starts from the width of 'm' and adds each character, so the estimate exceeds the string by
     * one character. Example: with 'a' and 'b' 6 wide and 'm' 10, "ab" measures 22. A null style
     * measures with a default Style.
     */
    public static int measureText(Style style, String text) {
        if (style == null) {
            style = new Style();
        }
        Font f = Font.getFont(style.fontFace, style.fontStyle, style.fontSize);
        int textWidth = f.charWidth('m');
        for (int i = 0; i < text.length(); i++) {
            textWidth += f.charWidth(text.charAt(i));
        }
        return textWidth;
    }
}
