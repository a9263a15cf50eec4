/*
 * Text holder; the byte constructor decodes with new String(data).
 */
package app;

public final class TextContent
{
    String text;

    public TextContent() {}
    
    public TextContent(byte[] data)
    {
        text = new String(data);
    }
}
