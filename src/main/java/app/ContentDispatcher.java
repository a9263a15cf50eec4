package app;

import core.AppConfig;

public final class ContentDispatcher
{
    /**
     * A null contentType throws. Only "text/url" with non-empty text is opened in the browser, and
     * its bytes decode with the platform default charset.
     */
    public static void dispatch(String contentType, byte[] data)
    {
        if (contentType.equals("text/url"))
        {
            TextContent content = new TextContent(data);
            try
            {
                if (content.text.length() >= 1)
                {
                    AppConfig.controller.openUrl(content.text);
                }                         

                return;
            }
            catch (Exception e)
            {
                // TextContent dispatch failed - non-fatal
            }
            return;
        }
        else if (contentType.equals("text/html"))
        {
            new HtmlHandler();
        }
    }
}
