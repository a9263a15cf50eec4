/*
 * Builds a byte table of font metrics once, at construction, for every system-face size and style
 * combination. Line heights come first, then face, style and size triples, then the widths of
 * selected characters. getWidthTable hands out that same array, so readers index it with the
 * layout set up below.
 */
package app;

import javax.microedition.lcdui.Font;

public final class FontWidthTable
{
    private byte[] widthTable;
    private static final int[] fontFaces = new int[] {Font.FACE_SYSTEM};
    private static final int[] fontSizes = new int[] {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    private static final int[] fontStyles = new int[] {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_UNDERLINED, Font.STYLE_BOLD|Font.STYLE_ITALIC};

    public FontWidthTable()
    {
        // 15 combinations (1 face × 3 sizes × 5 styles) need 15 height bytes and 45 header bytes,
        // which fill the first 60. Each also needs 57 width bytes, so the table is 60 + 15 × 57 =
        // 915 bytes.
        widthTable = new byte[60 + fontSizes.length * fontStyles.length * fontFaces.length * 57];
        buildWidthTable();
    }

    private void buildWidthTable()
    {
        Font font = null;
        try
        {
            // There are three write cursors. Combination n, which is size index × 5 + style index,
            // has its height at n, its header at 15 + 3n and its widths from 60 + 57n.
            int widthIndex = 60;
            int headerIndex = 15;
            int heightIndex = 0;

            for (int i = 0; i < fontFaces.length; i++)
            {
                for (int j = 0; j < fontSizes.length; j++)
                {
                    for (int k = 0; k < fontStyles.length; k++)
                    {
                        // An exception anywhere stops the build and leaves the remaining bytes
                        // zero.
                        font = Font.getFont(fontFaces[i], fontStyles[k], fontSizes[j]);

                        widthTable[headerIndex++] = (byte)fontFaces[i];
                        widthTable[headerIndex++] = (byte)fontStyles[k];
                        widthTable[headerIndex++] = (byte)fontSizes[j];
                        widthTable[heightIndex++] = (byte)font.getHeight();

                        for (int charCode = 32; charCode <= 122; charCode++)
                        {
                            // Keeps 57 characters in code order: space, '!', '-', '.', 'A'–'Z',
                            // '_', 'a'–'z'. So 'A' is the fifth width of each block.
                            if ((charCode >= 'A' && charCode <= 'Z') ||
                                (charCode >= 'a' && charCode <= 'z') ||
                                charCode == ' ' || charCode == '!' || charCode == '-' ||
                                charCode == '.' || charCode == '_')
                            {
                                widthTable[widthIndex++] = (byte)font.charWidth((char)charCode);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Font table build failed - non-fatal
        }
    }
    
    public final byte[] getWidthTable()
    {
        return widthTable;
    }    
}
