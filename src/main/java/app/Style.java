package app;

import javax.microedition.lcdui.Font;

public final class Style
{
    public int bgColor;
    public int borderStyle;
    public int focusFillColor;
    public int highlightColor;
    public int boxShape;
    public int outlineColor;
    public int borderWidth;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int padding;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int fontSize;
    public int fontStyle;
    public int fontFace;
    public int textColor;
    public int align;
    public int wrapWidth;
    public int inputType;
    public int widthMode;
    public int heightMode;
    public boolean hyphenate;
    public int spreadEvenly;

    /**
     * Font fields copy the device default font, so an untouched style measures like it. widthMode
     * and heightMode start at 0, which is neither wrap (1) nor fill (2). With borderStyle 1,
     * ancestors of the focus get borders.
     */
    public Style()
    {
        bgColor = -1;
        borderStyle = 1;
        focusFillColor = -1;
        highlightColor = -1;
        boxShape = 0;
        outlineColor = -1;
        borderWidth = 1;
        marginLeft = 0;
        marginRight = 0;
        marginTop = 0;
        marginBottom = 0;
        padding = 0;
        paddingLeft = 0;
        paddingRight = 0;
        paddingTop = 0;
        paddingBottom = 0;
        fontSize = Font.getDefaultFont().getSize();
        fontStyle = Font.getDefaultFont().getStyle();
        fontFace = Font.getDefaultFont().getFace();
        textColor = 0;
        align = 0;
        wrapWidth = 0;
        hyphenate = true;
    }
}
