package app;

import javax.microedition.lcdui.Font;

public final class Style
{
    public int bgColor;
    public int borderStyle;
    public int textColor;
    public int highlightColor;
    public int alignment;
    public int outlineColor;
    public int lineSpacing;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int spacingBefore;
    public int spacingAfter;
    public int fontSize;
    public int fontStyle;
    public int fontFace;
    public int fillColor;
    public int layoutMode;
    public int wrapWidth;
    public int minWidth;
    public int minHeight;
    public int maxHeight;
    public boolean visible;
    public int weight;

    /**
     * Font fields copy the device default font, so an untouched style measures like it. minHeight
     * and maxHeight start at 0, which is neither wrap (1) nor fill (2). With borderStyle 1,
     * ancestors of the focus get borders.
     */
    public Style()
    {
        bgColor = -1;
        borderStyle = 1;
        textColor = -1;
        highlightColor = -1;
        alignment = 0;
        outlineColor = -1;
        lineSpacing = 1;
        marginLeft = 0;
        marginRight = 0;
        marginTop = 0;
        marginBottom = 0;
        paddingLeft = 0;
        paddingRight = 0;
        paddingTop = 0;
        spacingBefore = 0;
        spacingAfter = 0;
        fontSize = Font.getDefaultFont().getSize();
        fontStyle = Font.getDefaultFont().getStyle();
        fontFace = Font.getDefaultFont().getFace();
        fillColor = 0;
        layoutMode = 0;
        wrapWidth = 0;
        visible = true;
    }
}
